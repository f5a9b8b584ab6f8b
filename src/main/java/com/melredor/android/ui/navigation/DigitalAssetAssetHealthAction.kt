/*
 * Zero-argument callback that sends the user to the fixed "asset-health" route through
 * navigateSingleTop, passing along the shared platform configuration state and the nav controller.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration

internal class DigitalAssetAssetHealthAction(
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke(): Unit = navigateSingleTop(platformConfiguration, navController, "asset-health")
}
