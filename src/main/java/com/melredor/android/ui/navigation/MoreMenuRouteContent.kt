/*
 * Shows the more-menu screen as a route's composable content. Each tapped entry goes through
 * navigateSingleTop, and the screen asks AppFeatureAvailabilityPolicy, against the current
 * platform configuration, which routes to offer.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.feature.navigation.AppFeatureAvailabilityPolicy

internal class MoreMenuRouteContent(
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        MoreMenuScreen(onNavigate = onNavigate@{ route ->
            navController.navigateSingleTop(
                platformConfiguration = platformConfiguration,
                route = route
            )
        }, isRouteAvailable = remember {
            // Remembered without keys, so one lambda survives recompositions. It still tracks
            // configuration changes because it reads platformConfiguration.value on each call
            // rather than capturing the value once.
            isRouteAvailable@{ route: String ->
                AppFeatureAvailabilityPolicy.isRouteAvailable(route, platformConfiguration.value)
            }
        })
    }
}
