/*
 * Turns a call with no arguments into a single-top navigation to "asset-health"; DigitalAssetRoute
 * passes it as the review action.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration

internal class AssetHealthNavigation29(
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // Passes the state holder rather than platformConfiguration.value.
        navController.appNavHostNavigateSingleTop(
            configuration = platformConfiguration,
            destination = "asset-health",
        )
    }
}
