/*
 * Builds the nav-graph content for the first-run tour, giving the tour screen the container's
 * seen-state store. When the user picks a task, the route goes through navigateSingleTop together
 * with the shared configuration state. Finishing the tour goes straight to the dashboard instead.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.onboarding.FirstRunTourScreen

internal fun appNavHostFirstRunTour(
    container: AppContainer,
    platformConfiguration: MutableState<PlatformConfiguration>,
    navController: NavHostController,
): @Composable (NavBackStackEntry) -> Unit = { _ ->
        FirstRunTourScreen(
            tourSeenStore = container.firstRunTourSeenStore(),
            onStartTask = { route -> navigateSingleTop(platformConfiguration, navController, route) },
            onFinish = {
                navController.navigate("dashboard") {
                    // The inclusive pop removes the tour entry itself, so Back from the dashboard
                    // cannot reopen the tour.
                    popUpTo("tour") { inclusive = true }
                    // Keeps a single dashboard entry if the dashboard is already on top of the
                    // stack.
                    launchSingleTop = true
                }
            },
        )
}
