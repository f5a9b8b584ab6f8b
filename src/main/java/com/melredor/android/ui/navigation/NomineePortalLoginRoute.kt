/*
 * Connects the nominee-portal login screen to the portal repository and picks the post-login
 * destination from the live platform configuration. Both login success and back act on the shared
 * navigation controller.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.feature.navigation.AppFeatureAvailabilityPolicy
import com.melredor.android.ui.portal.NomineePortalLoginScreen

/**
 * Nominee-portal login surface. After authentication it opens {@code nomineeportal} when that
 * route is available for the current platform configuration, otherwise the feature-unavailable
 * screen.
 */
internal class NomineePortalLoginRoute(
    private val container: AppContainer,
    private val navController: NavHostController,
    private val platformConfigurationState: MutableState<PlatformConfiguration>,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // The availability check runs inside onAuthenticated, so it sees
        // platformConfigurationState.value at login time; if the configuration changed while the
        // form was open, the newer value decides between the two routes.
        NomineePortalLoginScreen(
            repository = container.portalRepository,
            onAuthenticated = {
                val route =
                    if (AppFeatureAvailabilityPolicy.isRouteAvailable("nomineeportal", platformConfigurationState.value)
                    ) {
                        "nomineeportal"
                    } else {
                        "feature-unavailable"
                    }
                navController.navigate(route) {
                    // Stops a second copy of the chosen destination from being pushed when it is
                    // already on top of the back stack.
                    launchSingleTop = true
                }
            },
            onBack = { navController.popBackStack() },
        )
    }
}
