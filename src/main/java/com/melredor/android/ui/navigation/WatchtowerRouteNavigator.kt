/*
 * Adapts navigateSingleTop into a (String) -> Unit callback, so a screen can navigate by passing a
 * route string.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration

internal class WatchtowerRouteNavigator(
    private val platformConfigurationState: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : (String) -> Unit {
    override fun invoke(route: String) {
        // The route is forwarded as given, with no checks, together with the stored configuration
        // state.
        navController.navigateSingleTop(platformConfigurationState, route)
    }
}
