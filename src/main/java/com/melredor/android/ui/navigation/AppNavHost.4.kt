package com.melredor.android.ui.navigation

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.appgate.SubscriptionGateState
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.core.security.AndroidDeviceIntegrity
import com.melredor.android.feature.duress.DuressWatch
import com.melredor.android.feature.navigation.AppDestination
import com.melredor.android.feature.navigation.AppNavGraphPlanner
import com.melredor.android.feature.navigation.DeepLinkRouter
import com.melredor.android.ui.design.MelreDorConnectivityBanner
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.LocalSupportEscalation
import com.melredor.android.ui.stepup.StepUpDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Top-level host composable that sets up navigation, session state, deep links
// and smoke routes.
@Composable
fun AppNavHost(
    container: AppContainer,
    hasOwnerSession: Boolean,
    hasPortalSession: Boolean,
    deepLinkUri: Uri? = null,
    onDeepLinkConsumed: () -> Unit = {},
    initialSmokeRoute: String? = null,
) {
    val navController = rememberNavController()
    val hardwareContext = LocalContext.current
    // Inspected once per context; later recompositions reuse the same integrity level.
    val deviceIntegrity = remember(hardwareContext) { AndroidDeviceIntegrity.inspect(hardwareContext).level }
    val start = AppNavGraphPlanner.startDestination(
        hasOwnerSession = hasOwnerSession,
        hasPortalSession = hasPortalSession,
    ).route
    val sessionLocked = remember { mutableStateOf<String?>(null) }
    // Rebuilt whenever the owner session flag flips, so a new session never reuses the previous
    // watch.
    val duressWatch = remember(hasOwnerSession) {
        DuressWatch(
            arming = container.duressArmingStore(),
            repository = container.duressRepository,
        )
    }
    val ownerAuthCoordinator = remember { container.ownerAuthCoordinator() }
    val scope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Not keyed on the session, so it survives sign-in and sign-out; the effect below overwrites
    // it. Owners start from the repository's current value, everyone else from the default.
    val platformConfigurationState = remember {
        mutableStateOf(
            if (hasOwnerSession) {
                container.platformConfigurationRepository.current()
            } else {
                PlatformConfiguration.safeDefault
            },
        )
    }
    // Keyed on the session, so gaining an owner session resets this to false until the refresh
    // below finishes.
    val ownerRuntimeReady = remember(hasOwnerSession) {
        mutableStateOf(!hasOwnerSession)
    }

    LaunchedEffect(hasOwnerSession) {
        // Signed-out users get the default and are marked ready at once, without waiting for the
        // IO call.
        if (!hasOwnerSession) {
            platformConfigurationState.value = PlatformConfiguration.safeDefault
            ownerRuntimeReady.value = true
        }
        // A failed refresh keeps whatever configuration is already held instead of clearing it.
        runCatching {
            withContext(Dispatchers.IO) {
                if (hasOwnerSession) {
                    container.platformConfigurationRepository.refresh()
                } else {
                    PlatformConfiguration.safeDefault
                }
            }
        }.onSuccess { refreshedConfiguration ->
            platformConfigurationState.value = refreshedConfiguration
        }
        // Set after the refresh whether it succeeded or failed, so a failing refresh never leaves
        // the loading screen up.
        if (hasOwnerSession) {
            ownerRuntimeReady.value = true
        }
    }

    // Re-registered when the session flag changes so the observer never refreshes with a stale
    // flag.
    DisposableEffect(lifecycleOwner, hasOwnerSession) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                refreshPlatformConfigurationIfStale(
                    scope,
                    container,
                    hasOwnerSession,
                    platformConfigurationState,
                )
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Recomputed on every recomposition, so a refreshed configuration can raise or lift the block
    // immediately.
    val blockingPolicy = platformConfigurationState.value.blockingRuntimePolicy(
        currentVersion = "1.0.0-local-debug",
    )

    if (blockingPolicy != null) {
        PlatformRuntimeBlockingScreen(
            block = blockingPolicy,
            onRetry = {
                refreshPlatformConfiguration(
                    scope,
                    hasOwnerSession,
                    container,
                    platformConfigurationState,
                    ownerRuntimeReady,
                )
            },
        )
        // The blocking screen takes precedence over loading and navigation; nothing below is
        // composed.
        return
    }

    if (hasOwnerSession && !ownerRuntimeReady.value) {
        PlatformRuntimeLoadingScreen()
        return
    }

    // Declared after the early returns, so these states only exist while the host is shown and
    // start fresh after a blocking or loading screen.
    val pendingDeepLink = remember { mutableStateOf<String?>(null) }
    val entitlement = remember { mutableStateOf(SubscriptionGateState.NotChecked) }
    // Keyed on the smoke route, so a different route can be applied again.
    val initialSmokeRouted = remember(initialSmokeRoute) { mutableStateOf(false) }

    // — Subscription gate: recheck whenever the owner session appears.
    LaunchedEffect(hasOwnerSession) {
        if (!hasOwnerSession) {
            entitlement.value = SubscriptionGateState.NotChecked
            return@LaunchedEffect
        }
        checkEntitlement(
            hasOwnerSession,
            scope,
            entitlement,
            container,
            platformConfigurationState,
            navController,
        )
    }

    // — Deep link routing (prop-driven). A deep link that needs auth may
    //   arrive before the owner session; buffer it.
    LaunchedEffect(deepLinkUri) {
        val uri = deepLinkUri ?: return@LaunchedEffect
        // Consumed before resolving, so a link the router rejects is still cleared and not
        // replayed.
        onDeepLinkConsumed()
        val link = DeepLinkRouter.resolve(uri.path, uri.getQueryParameter("token"))
            ?: return@LaunchedEffect
        // Held until the owner session exists; the graph receives this state to route it later.
        if (link.requiresAuth && !hasOwnerSession) {
            pendingDeepLink.value = link.route
        } else {
            navigateSingleTop(platformConfigurationState, navController, link.route)
        }
    }

    LaunchedEffect(initialSmokeRoute, initialSmokeRouted.value, hasOwnerSession, hasPortalSession) {
        if (initialSmokeRouted.value) return@LaunchedEffect
        // A null or unknown route returns before the flag is set, leaving it unrouted.
        val destination = AppDestination.uiSmokeDestinationFromRoute(initialSmokeRoute) ?: return@LaunchedEffect
        val sessionAllowed = (hasOwnerSession && destination in AppDestination.ownerUiSmokeDestinations) ||
            (hasPortalSession && destination in AppDestination.portalUiSmokeDestinations) ||
            destination in AppDestination.signedOutUiSmokeDestinations
        // Set before the session check, so a route the current session disallows is dropped, not
        // retried when a session appears.
        initialSmokeRouted.value = true
        if (sessionAllowed) {
            navigateSingleTop(platformConfigurationState, navController, destination.route)
        }
    }

    // Runs once per entry into composition, using the flags as they were at that time.
    LaunchedEffect(Unit) {
        val ordinaryFirstRun = !hasOwnerSession &&
            !hasPortalSession &&
            initialSmokeRoute == null &&
            deepLinkUri == null
        if (ordinaryFirstRun) {
            // A signed-out first run without a smoke route or deep link always
            // starts at the graph's start destination.
            runCatching {
                val startDestinationId = navController.graph.findStartDestination().id
                // Pops only when not already at the start destination; inclusive false keeps the
                // start entry itself.
                if (navController.currentBackStackEntry?.destination?.id != startDestinationId) {
                    navController.popBackStack(startDestinationId, inclusive = false)
                }
            }
        }
    }

    CompositionLocalProvider(
        LocalSupportEscalation provides { traceId: String ->
            // — Support escalation hands off with the trace id.
            navigateSingleTop(
                platformConfigurationState,
                navController,
                AppDestination.supportRoute(traceId),
            )
        },
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Connectivity banner shown above the navigation host.
            MelreDorConnectivityBanner(
                modifier = Modifier.padding(
                    horizontal = MelreDorSpace.screen,
                    vertical = MelreDorSpace.xs,
                ),
            )
            NavHost(
                navController = navController,
                startDestination = start,
                modifier = Modifier.weight(1f),
            ) {
                appNavGraph(
                    navController = navController,
                    container = container,
                    pendingDeepLink = pendingDeepLink,
                    sessionLocked = sessionLocked,
                    scope = scope,
                    authCoordinator = ownerAuthCoordinator,
                    hasOwnerSession = hasOwnerSession,
                    entitlement = entitlement,
                    duressWatch = duressWatch,
                    platformConfigurationState = platformConfigurationState,
                    localIntegrityLevel = deviceIntegrity,
                )
            }
        }
    }

    // Shared step-up prompt dialog.
    StepUpDialog(container.stepUpPromptController)

}
