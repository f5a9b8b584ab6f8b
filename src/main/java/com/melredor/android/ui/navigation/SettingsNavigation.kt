/*
 * A no-argument callback that, when invoked, passes the fixed "settings" route and the shared
 * platform configuration state to navigateSingleTop on the held controller.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration

internal class SettingsNavigation(
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigateSingleTop(platformConfiguration, "settings")
    }
}
