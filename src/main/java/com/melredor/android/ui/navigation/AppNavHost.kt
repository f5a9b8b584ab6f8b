/*
 * Composes the app's root screen. AppNavHost first settles the platform runtime configuration,
 * showing a blocking card or a loading card until the app may run. It then mounts a connectivity
 * banner above a NavHost whose graph comes from appNavGraph. Platform configuration, entitlement,
 * a buffered deep link and a session-lock flag are held here as Compose state and handed into the
 * graph, so screens and the effects in this function read and write the same instances. Deep
 * links, one-shot smoke routes and the signed-out first-run reset all move the shared
 * NavController after composition, and the remaining functions supply the cards, a legacy-vault
 * route, and each destination's label and icon.
 */
package com.melredor.android.ui.navigation

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.melredor.android.R
import com.melredor.android.app.AppContainer
import com.melredor.android.core.appgate.SubscriptionGateState
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.core.platformconfig.PlatformRuntimeBlock
import com.melredor.android.core.security.AndroidDeviceIntegrity
import com.melredor.android.feature.duress.DuressWatch
import com.melredor.android.feature.legacy.migration.LegacyStore
import com.melredor.android.feature.navigation.AppDestination
import com.melredor.android.feature.navigation.AppNavGraphPlanner
import com.melredor.android.feature.navigation.DeepLinkRouter
import com.melredor.android.ui.design.LocalSupportEscalation
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorConnectivityBanner
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorPrimaryButton
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.legacy.LegacyStoreMigrationCard
import com.melredor.android.ui.legacy.LegacyVaultScreen
import com.melredor.android.ui.stepup.StepUpDialog
import com.melredor.android.ui.vault.rememberVaultDek
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Route that shows a family's legacy vault together with its store migration card.
@Composable
internal fun LegacyFamilyRoute(
    container: AppContainer,
    family: String,
    stores: List<LegacyStore>,
    platformConfiguration: PlatformConfiguration,
    onOpenReview: () -> Unit,
) {
    // The key may be null. The same value goes both to the vault screen and to the migration
    // card's canMigrate, so the two see the same key in each composition.
    val dek = rememberVaultDek()
    // The header slot places the store migration card above the vault content. canMigrate is
    // passed as false whenever dek is null.
    LegacyVaultScreen(
        repository = container.legacyObjectRepository,
        nomineesRepository = container.nomineesRepository,
        revealRulesRepository = container.revealRulesRepository,
        documentsRepository = container.documentsRepository,
        dek = dek,
        platformConfiguration = platformConfiguration,
        onOpenReview = onOpenReview,
        initialFamily = family,
        documentUploader = container.documentUploader,
        header = {
            LegacyStoreMigrationCard(container.legacyStoreMigrationEngine, stores, canMigrate = dek != null)
        },
    )
}

// Full-screen message shown when the platform blocks the app from running,
// covering a disabled feature, a required update, or maintenance.
@Composable
private fun PlatformRuntimeBlockingScreen(
    block: PlatformRuntimeBlock,
    onRetry: () -> Unit,
) {
    // This when has no else branch, so PlatformRuntimeBlock is closed to these three cases. Adding
    // a case fails to compile here and in detail below until both get a branch.
    val title = when (block) {
        PlatformRuntimeBlock.PlatformDisabled -> stringResource(R.string.feature_unavailable_title)
        is PlatformRuntimeBlock.RequiredUpdate -> stringResource(R.string.platform_update_required_title)
        is PlatformRuntimeBlock.Maintenance -> stringResource(R.string.platform_maintenance_title)
    }
    // A message carried by the block replaces the default body for an update or a maintenance
    // block, while a disabled platform always shows the fixed resource text. Example: Maintenance
    // with message null shows platform_maintenance_body, and Maintenance with a message shows that
    // message.
    val detail = when (block) {
        PlatformRuntimeBlock.PlatformDisabled -> stringResource(R.string.feature_unavailable_body)
        is PlatformRuntimeBlock.RequiredUpdate -> block.message ?: stringResource(R.string.platform_update_required_body)
        is PlatformRuntimeBlock.Maintenance -> block.message ?: stringResource(R.string.platform_maintenance_body)
    }
    // The card is centred on a full-screen canvas, so it covers the whole window in place of the
    // navigation host.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MelreDorPalette.canvas)
            .padding(20.dp),
        contentAlignment = Alignment.Center,
    ) {
        MelreDorCard {
            Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                Text(title, color = MelreDorPalette.ink, style = MaterialTheme.typography.headlineSmall)
                Text(detail, color = MelreDorPalette.muted, style = MaterialTheme.typography.bodyMedium)
                // Retry only invokes the callback. The card stays on screen until the policy
                // recomputed from a new configuration comes back null.
                MelreDorPrimaryButton(text = stringResource(R.string.action_retry), onClick = onRetry)
            }
        }
    }
}

/**
 * A standalone card with the same title and body strings as the disabled-platform block, but with
 * a back action in place of retry. It suits a caller that can navigate away instead of reloading
 * configuration.
 */
@Composable
internal fun FeatureUnavailableScreen(onBack: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MelreDorPalette.Canvas)
            .padding(20.dp),
        contentAlignment = Alignment.Center
    ) {
        MelreDorCard {
            Column(
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.feature_unavailable_title),
                    style = MaterialTheme.typography.headlineSmall,
                    color = MelreDorPalette.Ink
                )
                Text(
                    text = stringResource(R.string.feature_unavailable_body),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MelreDorPalette.Muted
                )
                MelreDorPrimaryButton(
                    text = stringResource(R.string.action_back),
                    onClick = onBack
                )
            }
        }
    }
}

/**
 * Shown while an owner session waits for its first configuration refresh. It offers no action, so
 * it goes away only when ownerRuntimeReady turns true.
 */
@Composable
private fun PlatformRuntimeLoadingScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MelreDorPalette.Canvas)
            .padding(20.dp),
        contentAlignment = Alignment.Center
    ) {
        MelreDorCard {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                CircularProgressIndicator(color = MelreDorPalette.BrandTeal)
                Text(
                    text = stringResource(R.string.status_platform_runtime_loading),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MelreDorPalette.Muted
                )
            }
        }
    }
}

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
    // One NavController serves this host for its lifetime. The graph, the effects below and the
    // support escalation lambda all navigate through it.
    val navController = rememberNavController()
    val hardwareContext = LocalContext.current
    // Integrity is inspected once per Context instance, and only its level is kept. That level is
    // handed to the graph as localIntegrityLevel.
    val deviceIntegrity = remember(hardwareContext) { AndroidDeviceIntegrity.inspect(hardwareContext).level }
    // Fixed at the first composition. An owner session begun on the app's own screens reaches this host only when
    // MainActivity next recomposes (a link or route arriving); a new start then would rebuild the graph at the
    // dashboard and drop the screens on the stack, and with them the screen that link or route opens.
    val start = remember {
        AppNavGraphPlanner.startDestination(
            hasOwnerSession = hasOwnerSession,
            hasPortalSession = hasPortalSession,
        ).route
    }
    // Starts as null and is owned here, so it outlives any single destination. The graph receives
    // it to read and set.
    val sessionLocked = remember { mutableStateOf<String?>(null) }
    // Keyed on hasOwnerSession, so signing in or out builds a fresh watch from the container's
    // arming store and repository instead of keeping the old one.
    val duressWatch = remember(hasOwnerSession) {
        DuressWatch(
            arming = container.duressArmingStore(),
            repository = container.duressRepository,
        )
    }
    // This remember has no key. The coordinator is fetched from the container once and kept across
    // session changes.
    val ownerAuthCoordinator = remember { container.ownerAuthCoordinator() }
    val scope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Seeded only at first composition: an owner session starts from the repository's current
    // value, and any other state starts from safeDefault. Later values arrive through the effect
    // below, the ON_START observer and retry, never by running this initializer again.
    val platformConfigurationState = remember {
        mutableStateOf(
            if (hasOwnerSession) {
                container.platformConfigurationRepository.current()
            } else {
                PlatformConfiguration.safeDefault
            },
        )
    }
    // False only while an owner session still awaits its first refresh attempt. Because it is
    // keyed on the flag, a new sign-in resets it to false and brings back the loading card.
    val ownerRuntimeReady = remember(hasOwnerSession) {
        mutableStateOf(!hasOwnerSession)
    }

    // Runs at first composition and again whenever the session flag changes.
    LaunchedEffect(hasOwnerSession) {
        // Without an owner session, the configuration is reset to the default before any
        // suspension. This keeps an owner's configuration from lingering after sign-out while the
        // IO step below runs.
        if (!hasOwnerSession) {
            platformConfigurationState.value = PlatformConfiguration.safeDefault
            ownerRuntimeReady.value = true
        }
        // The refresh runs on the IO dispatcher, and any thrown exception is swallowed. On failure
        // the state keeps what it held, which for an owner is the cached current() value, so a
        // refresh error does not stop the app from rendering.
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
        // Set after the attempt, whether it returned or threw, so the loading card ends once the
        // refresh finishes. Example: an owner signs in and the refresh throws; the state keeps
        // current(), readiness turns true, and the graph renders with the cached configuration.
        if (hasOwnerSession) {
            ownerRuntimeReady.value = true
        }
    }

    // Registers again when the lifecycle owner or the session flag changes, so the observer never
    // captures an outdated hasOwnerSession. onDispose removes the previous observer before the new
    // one is added.
    DisposableEffect(lifecycleOwner, hasOwnerSession) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                // Fires on each ON_START, which includes returning to the foreground. Note that
                // this helper takes container before hasOwnerSession, while
                // refreshPlatformConfiguration below takes them the other way round, so keep each
                // call matched to its own signature.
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

    // Recomputed on every recomposition from the current configuration. Any write to
    // platformConfigurationState re-evaluates it, so a new configuration can raise a block or lift
    // one.
    val blockingPolicy = platformConfigurationState.value.blockingRuntimePolicy(
        currentVersion = "1.0.0-local-debug",
    )

    // The block check comes before the readiness check. A cached configuration that blocks is
    // therefore shown even while the first refresh is still running.
    if (blockingPolicy != null) {
        // Retry hands the readiness state over as well as the configuration state, unlike the
        // ON_START helper.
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
        // Returning here means nothing below is composed while the block stands.
        return
    }

    // Only an owner session can reach this branch, because ownerRuntimeReady starts true for every
    // other case.
    if (hasOwnerSession && !ownerRuntimeReady.value) {
        PlatformRuntimeLoadingScreen()
        return
    }

    // This state and the two below are created only after both gates pass. If a block or the
    // loading card later takes over, they leave composition and come back reset. The state holds
    // one route, so a later auth-only link overwrites an earlier buffered one.
    val pendingDeepLink = remember { mutableStateOf<String?>(null) }
    val entitlement = remember { mutableStateOf(SubscriptionGateState.NotChecked) }
    // Keyed on initialSmokeRoute, so a different route resets the flag and can be routed once.
    val initialSmokeRouted = remember(initialSmokeRoute) { mutableStateOf(false) }

    // — Subscription gate: recheck whenever the owner session appears.
    LaunchedEffect(hasOwnerSession) {
        // Signing out resets the gate to NotChecked, so a later sign-in starts the check from
        // scratch instead of reusing an old result.
        if (!hasOwnerSession) {
            entitlement.value = SubscriptionGateState.NotChecked
            return@LaunchedEffect
        }
        // This call receives the host's scope and shared state instead of returning a value. The
        // result is written into entitlement, and the call is also given navController and the
        // configuration state.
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
        // The link is reported as consumed before it is resolved. A link that resolves to nothing,
        // or that is only buffered, is still consumed.
        onDeepLinkConsumed()
        // Only the path and the token query parameter reach the router. A null result drops the
        // link without showing anything.
        val link = DeepLinkRouter.resolve(uri.path, uri.getQueryParameter("token"))
            ?: return@LaunchedEffect
        // Auth-only links that arrive without an owner session wait in pendingDeepLink, and every
        // other link navigates at once. Example: requiresAuth true and hasOwnerSession false gives
        // a buffered route; the same link with an owner session calls navigateSingleTop with
        // link.route.
        if (link.requiresAuth && !hasOwnerSession) {
            pendingDeepLink.value = link.route
        } else {
            navigateSingleTop(platformConfigurationState, navController, link.route)
        }
    }

    // Any key change restarts this effect, including the flag itself once it is set. After the
    // flag is set, the guard returns at once, so only a route that maps to no destination leaves
    // the flag unset.
    LaunchedEffect(initialSmokeRoute, initialSmokeRouted.value, hasOwnerSession, hasPortalSession) {
        if (initialSmokeRouted.value) return@LaunchedEffect
        val destination = AppDestination.uiSmokeDestinationFromRoute(initialSmokeRoute) ?: return@LaunchedEffect
        // A destination is allowed if it is in the owner set with an owner session, in the portal
        // set with a portal session, or in the signed-out set whatever the session.
        val sessionAllowed = (hasOwnerSession && destination in AppDestination.ownerUiSmokeDestinations) ||
            (hasPortalSession && destination in AppDestination.portalUiSmokeDestinations) ||
            destination in AppDestination.signedOutUiSmokeDestinations
        // The flag is set before the session check, so a disallowed destination is dropped, not
        // retried. Example: an owner-only destination with no owner session sets the flag and does
        // not navigate; a later sign-in restarts the effect, but the guard above returns.
        initialSmokeRouted.value = true
        if (sessionAllowed) {
            navigateSingleTop(platformConfigurationState, navController, destination.route)
        }
    }

    // Keyed on Unit, so it runs once and judges the flags and deepLinkUri as they were at first
    // composition. A later session or link does not trigger it again.
    LaunchedEffect(Unit) {
        val ordinaryFirstRun = !hasOwnerSession &&
            !hasPortalSession &&
            initialSmokeRoute == null &&
            deepLinkUri == null
        if (ordinaryFirstRun) {
            // A signed-out first run without a smoke route or deep link always
            // starts at the graph's start destination.
            runCatching {
                // runCatching swallows any failure here, such as reading navController.graph
                // before a graph is set. The reset can then be skipped, but it does not crash the
                // first run.
                val startDestinationId = navController.graph.findStartDestination().id
                if (navController.currentBackStackEntry?.destination?.id != startDestinationId) {
                    // Pops down to the start destination and keeps it (inclusive = false),
                    // clearing whatever lies above it. Nothing is popped when the start
                    // destination is already current.
                    navController.popBackStack(startDestinationId, inclusive = false)
                }
            }
        }
    }

    // Screens below read LocalSupportEscalation to open support. A null trace id is passed to
    // supportRoute unchanged, and the navigation uses the same single-top helper as deep links.
    CompositionLocalProvider(
        LocalSupportEscalation provides { traceId: String? ->
            // — Support escalation hands off with the trace id.
            navigateSingleTop(
                platformConfigurationState,
                navController,
                AppDestination.supportRoute(traceId),
            )
        },
    ) {
        // The column stacks the banner above the NavHost. The step-up dialog is called after the
        // provider's scope closes, so it is not inside LocalSupportEscalation and is composed only
        // once both gates pass.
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
            // weight(1f) gives the NavHost all the height left after the banner takes its natural
            // height.
            NavHost(
                navController = navController,
                startDestination = start,
                modifier = Modifier.weight(1f),
            ) {
                // The graph receives the same state objects held above. Entitlement, the buffered
                // deep link, the session lock and the configuration written by either side are
                // therefore seen by both.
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

// Maps each app destination to its section label string; destinations without a label fall back to their route.
@Composable
internal fun AppDestination.sectionLabel(): String =
    when (this) {
        // This needs a composition because stringResource reads the current resources. The else
        // branch lets a new destination compile without a label here.
        AppDestination.Readiness -> stringResource(R.string.section_readiness)
        AppDestination.MoreMenu -> stringResource(R.string.section_more)
        AppDestination.Search -> stringResource(R.string.section_search)
        AppDestination.WhatsNew -> stringResource(R.string.section_whats_new)
        AppDestination.FirstRunTour -> stringResource(R.string.section_first_run_tour)
        AppDestination.SignInHistory -> stringResource(R.string.section_sign_in_history)
        AppDestination.PortalGraph -> stringResource(R.string.section_portal_graph)
        AppDestination.PortalPlaybooks -> stringResource(R.string.section_portal_playbooks)
        AppDestination.TravelShield -> stringResource(R.string.section_travel_shield)
        AppDestination.AiAssistant -> stringResource(R.string.section_ai_assistant)
        AppDestination.LegacyInstitutions -> stringResource(R.string.section_legacy_institutions)
        AppDestination.AccountRisk -> stringResource(R.string.section_account_risk)
        AppDestination.StorageUsage -> stringResource(R.string.section_storage)
        AppDestination.PaymentFailed -> stringResource(R.string.section_payment_failed)
        AppDestination.RecordMessage -> stringResource(R.string.section_record_message)
        AppDestination.PasskeySetup -> stringResource(R.string.section_passkey)
        AppDestination.CommandCenter -> stringResource(R.string.section_command_center)
        AppDestination.WealthMap -> stringResource(R.string.section_wealth_map)
        AppDestination.AssetInsights -> stringResource(R.string.section_asset_insights)
        AppDestination.FounderPlans -> stringResource(R.string.section_founder_plans)
        AppDestination.Jurisdiction -> stringResource(R.string.section_jurisdiction)
        AppDestination.SecurityCenter -> stringResource(R.string.section_security_center)
        AppDestination.Insights -> stringResource(R.string.section_insights)
        AppDestination.EstateReport -> stringResource(R.string.section_estate_report)
        AppDestination.VaultUnlock -> stringResource(R.string.section_vault_unlock)
        AppDestination.VaultList -> stringResource(R.string.section_vault_list)
        AppDestination.VaultAdd -> stringResource(R.string.section_vault_add)
        AppDestination.BankAccounts -> stringResource(R.string.section_bank_accounts)
        AppDestination.Credentials -> stringResource(R.string.section_credentials)
        AppDestination.Property -> stringResource(R.string.section_property)
        AppDestination.Medical -> stringResource(R.string.section_medical)
        AppDestination.Insurance -> stringResource(R.string.section_insurance)
        AppDestination.PolicySync -> stringResource(R.string.section_policy_sync)
        AppDestination.CoverageGap -> stringResource(R.string.section_coverage_gap)
        AppDestination.Crypto -> stringResource(R.string.section_crypto)
        AppDestination.Documents -> stringResource(R.string.section_documents)
        AppDestination.Renewals -> stringResource(R.string.section_renewals)
        AppDestination.VaultIntegrity -> stringResource(R.string.section_vault_integrity)
        AppDestination.DocumentHealth -> stringResource(R.string.section_document_health)
        AppDestination.Assets -> stringResource(R.string.section_assets)
        AppDestination.AssetHealth -> stringResource(R.string.section_asset_health)
        AppDestination.Nominees -> stringResource(R.string.section_nominees)
        AppDestination.FamilyGraph -> stringResource(R.string.section_family_graph)
        AppDestination.LegalHeirs -> stringResource(R.string.section_legal_heirs)
        AppDestination.FamilyOutreach -> stringResource(R.string.section_family_outreach)
        AppDestination.Recovery -> stringResource(R.string.section_recovery)
        AppDestination.KeyRelease -> stringResource(R.string.section_key_release)
        // These two use their screens' title strings instead of section_ strings.
        AppDestination.InheritedAccess -> stringResource(R.string.inherited_access_title)
        AppDestination.VaultMigration -> stringResource(R.string.vault_migration_title)
        AppDestination.Knowledge -> stringResource(R.string.section_knowledge_vault)
        AppDestination.LifeAdmin -> stringResource(R.string.section_life_admin)
        AppDestination.Kms -> stringResource(R.string.section_kms)
        AppDestination.ReleasedKeys -> stringResource(R.string.section_released_keys)
        AppDestination.PortalClaims -> stringResource(R.string.section_claims)
        AppDestination.Verification -> stringResource(R.string.section_verification)
        AppDestination.Emergency -> stringResource(R.string.section_emergency)
        AppDestination.LegacyInbox -> stringResource(R.string.section_legacy_inbox)
        AppDestination.Executor -> stringResource(R.string.section_executor)
        AppDestination.DigitalExecutor -> stringResource(R.string.section_digital_executor)
        AppDestination.Vehicles -> stringResource(R.string.section_vehicles)
        AppDestination.OwnerDecisions -> stringResource(R.string.section_owner_decisions)
        AppDestination.ReleaseRequests -> stringResource(R.string.section_release_requests)
        AppDestination.PortalLegacy -> stringResource(R.string.portal_legacy_title)
        // The owner and portal release-request destinations share one string, so both show the
        // same label.
        AppDestination.PortalReleaseRequests -> stringResource(R.string.section_release_requests)
        AppDestination.PortalSurface -> stringResource(R.string.section_portal_surface)
        AppDestination.MemoryVault -> stringResource(R.string.section_memory_vault)
        AppDestination.Terms -> stringResource(R.string.section_terms)
        AppDestination.OwnershipTransfer -> stringResource(R.string.section_ownership_transfer)
        AppDestination.LivingShares -> stringResource(R.string.section_living_shares)
        AppDestination.Wishes -> stringResource(R.string.section_wishes)
        AppDestination.WillItems -> stringResource(R.string.section_will_items)
        AppDestination.Trusts -> stringResource(R.string.section_trusts)
        AppDestination.Household -> stringResource(R.string.section_household)
        AppDestination.SmartScan -> stringResource(R.string.section_smart_scan)
        AppDestination.RevealRules -> stringResource(R.string.section_reveal_rules)
        AppDestination.Profile -> stringResource(R.string.section_profile)
        AppDestination.Preferences -> stringResource(R.string.section_preferences)
        AppDestination.AiReviews -> stringResource(R.string.section_ai_reviews)
        AppDestination.ScimGroups -> stringResource(R.string.section_scim_groups)
        AppDestination.WillWorkspace -> stringResource(R.string.section_will_workspace)
        AppDestination.CapTable -> stringResource(R.string.section_cap_table)
        AppDestination.ESign -> stringResource(R.string.section_esign)
        AppDestination.DisclosurePolicy -> stringResource(R.string.section_disclosure_policy)
        AppDestination.DisclosurePackage -> stringResource(R.string.section_disclosure_package)
        AppDestination.DisclosurePreview -> stringResource(R.string.section_disclosure_preview)
        AppDestination.Farewell -> stringResource(R.string.section_farewell)
        AppDestination.Playbooks -> stringResource(R.string.section_playbooks)
        AppDestination.Gifts -> stringResource(R.string.section_gifts)
        AppDestination.AfterLoss -> stringResource(R.string.section_after_loss)
        AppDestination.Contacts -> stringResource(R.string.section_contacts)
        AppDestination.Notifications -> stringResource(R.string.section_notifications)
        AppDestination.NotificationPreferences ->
            stringResource(R.string.section_notification_preferences)
        AppDestination.Reminders -> stringResource(R.string.section_reminders)
        AppDestination.Rules -> stringResource(R.string.section_rules)
        AppDestination.LifeCheck -> stringResource(R.string.section_life_check)
        AppDestination.Incapacity -> stringResource(R.string.section_incapacity)
        AppDestination.Devices -> stringResource(R.string.section_devices)
        AppDestination.DeviceSecurity -> stringResource(R.string.section_device_security)
        AppDestination.Backup -> stringResource(R.string.section_backup)
        AppDestination.RecoveryPhrase -> stringResource(R.string.section_recovery_phrase)
        AppDestination.RecoveryEnvelopes -> stringResource(R.string.section_recovery_envelopes)
        AppDestination.Consent -> stringResource(R.string.section_consent)
        AppDestination.DataRights -> stringResource(R.string.section_data_rights)
        AppDestination.Audit -> stringResource(R.string.section_audit)
        AppDestination.Billing -> stringResource(R.string.section_billing)
        AppDestination.Developer -> stringResource(R.string.section_developer)
        AppDestination.Escalations -> stringResource(R.string.section_escalations)
        AppDestination.Workflows -> stringResource(R.string.section_workflows)
        AppDestination.BreakGlass -> stringResource(R.string.section_break_glass)
        AppDestination.Chat -> stringResource(R.string.section_chat)
        AppDestination.Support -> stringResource(R.string.section_support)
        AppDestination.Settings -> stringResource(R.string.section_settings)
        // These reuse the screens' titles, and for the rest the More menu's wording.
        AppDestination.Reports -> stringResource(R.string.reports_title)
        AppDestination.LegacyPlan -> stringResource(R.string.legacy_plan_title)
        AppDestination.PushDevices -> stringResource(R.string.section_push_devices)
        AppDestination.GstProfile -> "GST profile"
        AppDestination.BillingRefunds -> "Refunds"
        AppDestination.ExtendedProfile -> "Extended profile"
        AppDestination.NomineeRecordAssignments -> "Record assignments"
        AppDestination.NomineePriority -> "Nominee priority"
        AppDestination.OwnerConcerns -> "Concerns"
        AppDestination.AliveHistory -> "Check-in history"
        AppDestination.MemoryExport -> "Memory export"
        AppDestination.IdentityDocuments -> "Identity documents"
        AppDestination.EstateDirectives -> "Estate directives"
        AppDestination.DigitalAfterlife -> "Digital afterlife"
        AppDestination.LegacyHygiene -> "Legacy hygiene"
        else -> route
    }

// Maps each dashboard section to the icon drawn beside its label; sections without an icon of
// their own share the grid icon.
internal fun sectionIcon(destination: AppDestination): MelreDorIcon =
    when (destination) {
        // A plain function, unlike sectionLabel, so it can be called outside composition. Each
        // branch groups related destinations under one icon. Anything unlisted, such as
        // PortalClaims, LegacyInstitutions or Vehicles, falls to GRID.
        AppDestination.MoreMenu -> MelreDorIcon.MORE
        AppDestination.Search -> MelreDorIcon.SEARCH
        AppDestination.CommandCenter, AppDestination.Readiness -> MelreDorIcon.ACTIVITY
        AppDestination.SecurityCenter, AppDestination.DeviceSecurity, AppDestination.TravelShield ->
            MelreDorIcon.SHIELD_CHECK
        AppDestination.Insights, AppDestination.AssetInsights, AppDestination.WealthMap -> MelreDorIcon.TREND
        AppDestination.Reports, AppDestination.EstateReport -> MelreDorIcon.PIE
        AppDestination.AiAssistant, AppDestination.AiReviews, AppDestination.WhatsNew -> MelreDorIcon.SPARKLE
        AppDestination.FounderPlans, AppDestination.CapTable, AppDestination.Trusts -> MelreDorIcon.BRIEFCASE
        AppDestination.Jurisdiction -> MelreDorIcon.GLOBE
        AppDestination.VaultUnlock, AppDestination.VaultList, AppDestination.VaultMigration -> MelreDorIcon.LOCK
        AppDestination.VaultAdd -> MelreDorIcon.PLUS
        AppDestination.BankAccounts -> MelreDorIcon.BANK
        AppDestination.Credentials, AppDestination.Kms, AppDestination.KeyRelease, AppDestination.RecoveryPhrase,
        AppDestination.RecoveryEnvelopes, AppDestination.InheritedAccess -> MelreDorIcon.KEY
        AppDestination.Property, AppDestination.Household -> MelreDorIcon.BUILDING
        AppDestination.Medical, AppDestination.Farewell, AppDestination.Wishes -> MelreDorIcon.HEART
        AppDestination.Insurance, AppDestination.PolicySync, AppDestination.CoverageGap -> MelreDorIcon.UMBRELLA
        AppDestination.Crypto, AppDestination.Assets, AppDestination.AssetHealth -> MelreDorIcon.WALLET
        AppDestination.Documents, AppDestination.DocumentHealth, AppDestination.VaultIntegrity,
        AppDestination.IdentityDocuments, AppDestination.Terms -> MelreDorIcon.FILE
        AppDestination.StorageUsage -> MelreDorIcon.DATABASE
        AppDestination.Renewals, AppDestination.Reminders -> MelreDorIcon.CALENDAR
        AppDestination.Nominees, AppDestination.FamilyGraph, AppDestination.LivingShares,
        AppDestination.NomineeRecordAssignments, AppDestination.NomineePriority -> MelreDorIcon.USERS
        AppDestination.Contacts, AppDestination.FamilyOutreach -> MelreDorIcon.USER_PLUS
        AppDestination.RecordMessage, AppDestination.Chat -> MelreDorIcon.CHAT
        AppDestination.MemoryVault, AppDestination.MemoryExport -> MelreDorIcon.CAMERA
        AppDestination.RevealRules, AppDestination.DisclosurePreview, AppDestination.DisclosurePolicy -> MelreDorIcon.EYE
        AppDestination.LegacyPlan, AppDestination.Playbooks, AppDestination.FirstRunTour -> MelreDorIcon.BOOK
        AppDestination.SmartScan -> MelreDorIcon.SCAN
        AppDestination.LegalHeirs, AppDestination.Executor, AppDestination.DigitalExecutor,
        AppDestination.WillWorkspace, AppDestination.WillItems, AppDestination.EstateDirectives -> MelreDorIcon.GAVEL
        AppDestination.Recovery, AppDestination.Backup -> MelreDorIcon.REFRESH
        AppDestination.Notifications, AppDestination.NotificationPreferences, AppDestination.PushDevices -> MelreDorIcon.BELL
        AppDestination.Verification, AppDestination.LifeCheck, AppDestination.AliveHistory -> MelreDorIcon.CHECK
        AppDestination.OwnerDecisions, AppDestination.ReleaseRequests, AppDestination.ESign -> MelreDorIcon.EDIT
        // Emergency and risk destinations share ALERT. PaymentFailed uses ALERT here instead of
        // CARD, the icon the billing group uses.
        AppDestination.Emergency, AppDestination.BreakGlass, AppDestination.OwnerConcerns,
        AppDestination.Escalations, AppDestination.AccountRisk, AppDestination.PaymentFailed,
        AppDestination.Incapacity -> MelreDorIcon.ALERT
        AppDestination.LegacyInbox -> MelreDorIcon.MAIL
        AppDestination.OwnershipTransfer, AppDestination.Workflows -> MelreDorIcon.SHARE
        AppDestination.Gifts -> MelreDorIcon.GIFT
        AppDestination.ScimGroups, AppDestination.Developer -> MelreDorIcon.LINK
        AppDestination.Rules, AppDestination.Settings, AppDestination.ExtendedProfile -> MelreDorIcon.SETTINGS
        AppDestination.Devices -> MelreDorIcon.PHONE
        AppDestination.SignInHistory -> MelreDorIcon.CLOCK
        AppDestination.PasskeySetup -> MelreDorIcon.FINGER
        AppDestination.Consent, AppDestination.DataRights, AppDestination.Audit -> MelreDorIcon.SHIELD
        // Billing, GST profile and refunds share CARD. Example: BillingRefunds shows CARD, while
        // PaymentFailed has already matched ALERT above.
        AppDestination.Billing, AppDestination.GstProfile, AppDestination.BillingRefunds -> MelreDorIcon.CARD
        AppDestination.Support -> MelreDorIcon.HELP
        else -> MelreDorIcon.GRID
    }
