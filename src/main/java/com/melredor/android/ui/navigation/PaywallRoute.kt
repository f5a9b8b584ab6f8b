package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.melredor.android.app.AppContainer
import com.melredor.android.core.appgate.SubscriptionGateState
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.feature.auth.OwnerAuthCoordinator
import com.melredor.android.ui.billing.PaywallScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Builds the paywall destination. hasOwnerSession is read once, when this route is built, so a
 * later sign-in is not seen here.
 */
fun paywallRoute(
    container: AppContainer,
    platformConfigState: MutableState<PlatformConfiguration>,
    navController: NavHostController,
    runtimeScope: CoroutineScope,
    authCoordinator: OwnerAuthCoordinator,
    hasOwnerSession: Boolean,
    entitlementGateState: MutableState<SubscriptionGateState>,
): @Composable (NavBackStackEntry) -> Unit = {
    PaywallScreen(
        billingRepository = container.billingRepository,
        onOpenBilling = paywallBackAction(platformConfigState, navController),
        onSignOut = {
            // Run the auth work on IO, then return to the welcome screen.
            runtimeScope.launch {
                // withContext suspends until the auth task finishes. If it throws, the coroutine
                // ends and the welcome navigation is skipped.
                withContext(Dispatchers.IO) { authCoordinatorTask(authCoordinator) }
                // Runs back on runtimeScope's own dispatcher, not IO, after the auth work is done.
                navController.navigate("auth/welcome", authWelcomeNavBuilder)
            }
        },
        onRecheck = {
            navController.popBackStack()
            checkEntitlement(
                hasOwnerSession,
                runtimeScope,
                entitlementGateState,
                container,
                platformConfigState,
                navController,
            )
        },
    )
}

// Signs the owner out: the refresh token is revoked on the server and the local session is torn
// down whether or not that call succeeds.
private fun authCoordinatorTask(authCoordinator: OwnerAuthCoordinator) {
    authCoordinator.logout()
}

// Clears the whole back stack, so Back cannot return into the signed-in screens.
private val authWelcomeNavBuilder: NavOptionsBuilder.() -> Unit = {
    popUpTo(0) { inclusive = true }
    launchSingleTop = true
}

// Leaving the paywall opens billing, where a plan is chosen, rather than returning to the screens
// the paywall holds back.
private fun paywallBackAction(
    platformConfigState: MutableState<PlatformConfiguration>,
    navController: NavHostController,
): () -> Unit = { navigateSingleTop(platformConfigState, navController, "billing") }
