/*
 * Unlike the fixed-route callbacks, takes the destination route as its argument and forwards it
 * with the shared configuration state to navigateSingleTop.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration

internal class NavigateToRoute(
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : (String) -> Unit {
    override fun invoke(route: String) = navController.navigateSingleTop(platformConfiguration, route)
}
