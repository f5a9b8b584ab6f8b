/*
 * Wraps navigation to the "asset-health" destination in a no-argument function object, so a screen
 * can hold it as an ordinary callback.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration

internal class AssetHealthNavigation27(
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // Hands over the MutableState itself rather than a snapshot of its value.
        navController.appNavHostNavigateSingleTop(
            configuration = platformConfiguration,
            destination = "asset-health",
        )
    }
}
