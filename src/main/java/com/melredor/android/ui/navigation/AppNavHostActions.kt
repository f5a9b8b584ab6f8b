/*
 * Starts background refreshes of the platform configuration and the owner entitlement check for
 * the navigation host, and performs its route changes. Repository calls run on Dispatchers.IO
 * inside coroutines launched on the caller's scope, and the results are written into MutableState
 * holders the caller owns. Most route changes go through navigateSingleTop, which reads the
 * current configuration value, so a refreshed configuration changes which routes can be reached.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.melredor.android.BuildConfig
import com.melredor.android.app.AppContainer
import com.melredor.android.core.appgate.AppGateDestination
import com.melredor.android.core.appgate.MelreDorAppGateEvent
import com.melredor.android.core.appgate.MelreDorAppGateSnapshot
import com.melredor.android.core.appgate.MelreDorAppGateStateMachine
import com.melredor.android.core.appgate.OwnerGateState
import com.melredor.android.core.appgate.SubscriptionGateState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.core.session.SessionKind
import com.melredor.android.feature.navigation.AppFeatureAvailabilityPolicy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Returns at once. A failed fetch leaves platformConfigurationState at its previous value, because
 * only onSuccess writes to it.
 */
internal fun refreshPlatformConfiguration(
    runtimeScope: CoroutineScope,
    hasOwnerSession: Boolean,
    container: AppContainer,
    platformConfigurationState: MutableState<PlatformConfiguration>,
    ownerRuntimeReadyState: MutableState<Boolean>
) {
    runtimeScope.launch {
        runCatching {
            withContext(Dispatchers.IO) {
                fetchPlatformConfiguration(
                    hasOwnerSession = hasOwnerSession,
                    container = container
                )
            }
        }.onSuccess { configuration ->
            platformConfigurationState.value = configuration
        }
        // Runs whether the fetch succeeded or failed, so an owner session is marked ready even
        // when the configuration could not be refreshed.
        if (hasOwnerSession) {
            ownerRuntimeReadyState.value = true
        }
    }
}

/**
 * Same as refreshPlatformConfiguration, but throttled by the repository and without touching owner
 * readiness. A failure again leaves the state unchanged.
 */
internal fun refreshPlatformConfigurationIfStale(
    runtimeScope: CoroutineScope,
    container: AppContainer,
    hasOwnerSession: Boolean,
    platformConfigurationState: MutableState<PlatformConfiguration>
) {
    runtimeScope.launch {
        runCatching {
            withContext(Dispatchers.IO) {
                fetchPlatformConfigurationIfStale(
                    container = container,
                    hasOwnerSession = hasOwnerSession
                )
            }
        }.onSuccess { configuration ->
            platformConfigurationState.value = configuration
        }
    }
}

internal fun navigateSingleTop(
    platformConfigurationState: MutableState<PlatformConfiguration>,
    navController: NavHostController,
    route: String
) {
    // Routes disabled by the platform configuration land on the unavailable screen instead.
    val targetRoute = if (AppFeatureAvailabilityPolicy.isRouteAvailable(route, platformConfigurationState.value)) {
        route
    } else {
        "feature-unavailable"
    }
    // Navigation exceptions are captured rather than propagated, so outside debug builds a missing
    // destination leaves the current screen in place.
    val failure = runCatching {
        navController.navigate(targetRoute) {
            // Prevents a second copy of the destination from being added when it is already at the
            // top of the back stack.
            launchSingleTop = true
        }
    }.exceptionOrNull()
    // Missing destinations are only surfaced in debug builds.
    if (failure != null && BuildConfig.DEBUG) {
        throw IllegalStateException("No destination registered for $targetRoute", failure)
    }
}

/** [navigateSingleTop] in the receiver form the route files use. */
internal fun NavHostController.navigateSingleTop(
    platformConfiguration: MutableState<PlatformConfiguration>,
    route: String
) = navigateSingleTop(platformConfiguration, this, route)

/** [navigateSingleTop] under the parameter names the asset-health and sign-in actions use. */
internal fun NavHostController.appNavHostNavigateSingleTop(
    configuration: MutableState<PlatformConfiguration>,
    destination: String
) = navigateSingleTop(configuration, this, destination)

// An owner reads the full runtime configuration (stored on success); anyone else the public one.
private fun fetchPlatformConfiguration(
    hasOwnerSession: Boolean,
    container: AppContainer
): PlatformConfiguration = if (hasOwnerSession) {
    container.platformConfigurationRepository.refresh()
} else {
    container.platformConfigurationRepository.refreshPublic()
}

// Throttled by the repository: within its refresh interval the cached configuration comes back.
private fun fetchPlatformConfigurationIfStale(
    container: AppContainer,
    hasOwnerSession: Boolean
): PlatformConfiguration = container.platformConfigurationRepository.refreshIfStale(hasOwnerSession)

internal fun checkEntitlement(
    hasOwnerSession: Boolean,
    runtimeScope: CoroutineScope,
    entitlementGateState: MutableState<SubscriptionGateState>,
    container: AppContainer,
    platformConfigurationState: MutableState<PlatformConfiguration>,
    navController: NavHostController
) {
    // Without an owner session no coroutine is launched, and the gate state keeps whatever value
    // it had.
    if (!hasOwnerSession) return
    runtimeScope.launch {
        // Loading is published before the IO call, so observers see a pending state while the
        // entitlements are fetched.
        entitlementGateState.value = SubscriptionGateState.Loading
        // A successful response maps to entitled or blocked according to its flag. Any failure
        // maps to unavailable rather than blocked.
        val event = when (val outcome = withContext(Dispatchers.IO) {
            container.billingRepository.entitlements()
        }) {
            is ApiResult.Success ->
                if (outcome.value.entitled) MelreDorAppGateEvent.SubscriptionEntitled
                else MelreDorAppGateEvent.SubscriptionBlocked
            is ApiResult.Failure -> MelreDorAppGateEvent.SubscriptionUnavailable
        }
        // The reducer starts from a hydrated owner whose four owner flags are all true, so the
        // billing event is the only input that varies the resulting snapshot.
        val snapshot = MelreDorAppGateStateMachine.reduce(
            MelreDorAppGateSnapshot.hydratedOwner(OwnerGateState(true, true, true, onboardingComplete = true)),
            event
        ).snapshot
        entitlementGateState.value = snapshot.subscription
        // Only a Paywall resolution navigates; every other outcome just updates the gate state.
        if (MelreDorAppGateStateMachine.resolve(snapshot).destination == AppGateDestination.Paywall) {
            navigateSingleTop(platformConfigurationState, navController, "paywall")
        }
    }
}

internal fun navigateToPortalAuth(
    container: AppContainer,
    navController: NavHostController,
    clearPortalSession: Boolean = false
) {
    // The session is cleared before navigating, so it is gone even if the navigation below fails.
    if (clearPortalSession) {
        container.sessionStore.clear(SessionKind.Portal)
    }
    // Unlike navigateSingleTop, this bypasses the availability policy and discards any navigation
    // failure in every build type.
    runCatching {
        navController.navigate("nomineeportal/login") {
            // Pops back to the graph's start destination and saves the state of the popped
            // entries, leaving the login screen directly above the start.
            popUpTo(navController.graph.findStartDestination().id) { saveState = true }
            launchSingleTop = true
        }
    }
}
