/*
 * Shows the nominee portal dashboard for a back stack entry and connects it to the container's
 * portal and portal surface repositories. Each open-callback passes a fixed route name to
 * navigateSingleTop, along with the shared configuration state and the nav controller. Route
 * availability is checked against whatever configuration value is current when the dashboard asks.
 * Session expiry and exiting the portal both call navigateToPortalAuth with the same arguments.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.feature.navigation.AppFeatureAvailabilityPolicy
import com.melredor.android.ui.portal.NomineePortalDashboardScreen

internal class PortalDestination(
    private val container: AppContainer,
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) {
    /**
     * The entry is not read. Everything the dashboard needs comes from the constructor's
     * container, configuration state and controller.
     */
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        // Both repositories are read from the container on every recomposition rather than
        // remembered, so the dashboard gets whatever instance the container holds at that moment.
        val portalRepository = container.portalRepository
        val portalSurfaceRepository = container.portalSurfaceRepository
        // Reads the current configuration on each call, so the lambda itself is remembered once.
        val isPortalRouteAvailable = remember {
            { routeName: String ->
                AppFeatureAvailabilityPolicy.isRouteAvailable(
                    routeName,
                    platformConfiguration.value,
                )
            }
        }
        // The route names below are plain string literals passed straight through. A misspelled
        // name is not caught at compile time and only shows up when that callback runs.
        NomineePortalDashboardScreen(
            repository = portalRepository,
            portalSurfaceRepository = portalSurfaceRepository,
            onOpenFullPortal = { navigateSingleTop(platformConfiguration, navController, "portalsurface") },
            onOpenPortalClaims = { navigateSingleTop(platformConfiguration, navController, "portalclaims") },
            onOpenReleasedKeys = { navigateSingleTop(platformConfiguration, navController, "releasedkeys") },
            onOpenDocumentRoom = { navigateSingleTop(platformConfiguration, navController, "documentroom") },
            onOpenFamilyCenter = { navigateSingleTop(platformConfiguration, navController, "familycenter") },
            onOpenDisclosurePackage = { navigateSingleTop(platformConfiguration, navController, "disclosurepackage") },
            onOpenAfterLoss = { navigateSingleTop(platformConfiguration, navController, "afterloss") },
            onOpenPortalLegacy = { navigateSingleTop(platformConfiguration, navController, "portallegacy") },
            onOpenPortalGraph = { navigateSingleTop(platformConfiguration, navController, "portalgraph") },
            onOpenPortalPlaybooks = { navigateSingleTop(platformConfiguration, navController, "portalplaybooks") },
            onOpenReleaseRequests = { navigateSingleTop(platformConfiguration, navController, "portalreleaserequests") },
            isRouteAvailable = isPortalRouteAvailable,
            onSessionExpired = { navigateToPortalAuth(container, navController, true) },
            onExitPortal = { navigateToPortalAuth(container, navController, true) },
        )
    }
}
