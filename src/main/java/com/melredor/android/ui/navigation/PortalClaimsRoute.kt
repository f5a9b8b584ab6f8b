package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.feature.navigation.AppDestination
import com.melredor.android.ui.portal.PortalClaimsScreen

/**
 * Claim detail routes are built with AppDestination.PortalClaimDetail.routeFor, so the claimId
 * format is kept in one place. Signing out goes to portal authentication with clearPortalSession = true,
 * the same as released keys.
 */
fun portalClaimsRoute(
    container: AppContainer,
    navController: NavHostController,
    platformConfigState: MutableState<PlatformConfiguration>,
): @Composable (NavBackStackEntry) -> Unit = {
    PortalClaimsScreen(
        repository = container.portalRepository,
        onSignOut = {
            navigateToPortalAuth(container, navController, clearPortalSession = true)
        },
        onSelectClaim = { claimId ->
            navigateSingleTop(
                platformConfigState,
                navController,
                AppDestination.PortalClaimDetail.routeFor(claimId),
            )
        },
    )
}
