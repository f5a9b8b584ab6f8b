/*
 * Callback that takes a route string from its caller and forwards it unchanged to
 * navigateSingleTop with the shared platform configuration state; nothing here checks for empty or
 * unknown routes.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration

internal class NavigateRouteAction(
    private val platformConfigurationDelegate: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : (String) -> Unit {
    override fun invoke(route: String) {
        navController.navigateSingleTop(
            platformConfiguration = platformConfigurationDelegate,
            route = route,
        )
    }
}
