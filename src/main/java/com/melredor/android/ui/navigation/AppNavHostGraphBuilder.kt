/*
 * Builds the app's whole Compose navigation graph. appNavGraph renames its arguments into an
 * AppNavHostGraphBuilder and applies it to the receiving NavGraphBuilder, and invoke then
 * registers one composable destination per route string. Most destinations either build a screen
 * directly from repositories held by the AppContainer or hand the back stack entry to a route
 * object built on each composition. Moves between screens go through navigateSingleTop with the
 * shared configuration and NavHostController, so every target string must match a pattern
 * registered here. Several MutableState values are shared with the host: sign-in reads and clears
 * the held deep link and writes the lock detail that the locked screen reads, while the
 * subscription gate is handed to the entitlement check and the paywall and is read each time the
 * dashboard opens.
 */
package com.melredor.android.ui.navigation

import android.net.Uri
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.melredor.android.app.AppContainer
import com.melredor.android.core.appgate.SubscriptionGateState
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.core.security.IntegritySensitiveFlow
import com.melredor.android.feature.auth.OwnerAuthCoordinator
import com.melredor.android.feature.duress.DuressWatch
import com.melredor.android.feature.security.IntegrityLevel
import com.melredor.android.ui.aireview.ContradictionsScreen
import com.melredor.android.ui.alivesignals.AliveSignalsScreen
import com.melredor.android.ui.auth.AccountLockedScreen
import com.melredor.android.ui.auth.LoginScreen
import com.melredor.android.ui.auth.SignupScreen
import com.melredor.android.ui.captable.CapTableScreen
import com.melredor.android.ui.chat.ChatScreen
import com.melredor.android.ui.devices.DevicesScreen
import com.melredor.android.ui.disclosurepolicy.DisclosurePolicyScreen
import com.melredor.android.ui.emergency.BreakGlassScreen
import com.melredor.android.ui.emergency.EmergencyAccessScreen
import com.melredor.android.ui.emergency.EmergencyContactsScreen
import com.melredor.android.ui.escalation.EscalationScreen
import com.melredor.android.ui.esign.ESignScreen
import com.melredor.android.ui.esign.ESignSignScreen
import com.melredor.android.ui.estatereport.EstateCostsScreen
import com.melredor.android.ui.estatereport.EstateReportScreen
import com.melredor.android.ui.executor.DigitalExecutorScreen
import com.melredor.android.ui.executor.ExecutorScreen
import com.melredor.android.ui.executorportal.ExecutorPortalScreen
import com.melredor.android.ui.familygraph.FamilyGraphScreen
import com.melredor.android.ui.incapacity.IncapacityPlanScreen
import com.melredor.android.ui.insights.InsightsScreen
import com.melredor.android.ui.vault.rememberVaultDek
import com.melredor.android.ui.liveness.NomineeLivenessScreen
import com.melredor.android.ui.portal.GuardianSignInScreen
import com.melredor.android.ui.insights.MobileRiskInsightsScreen
import com.melredor.android.ui.invitation.NomineeInvitationScreen
import com.melredor.android.ui.keyrelease.InheritedAccessScreen
import com.melredor.android.ui.keyrelease.KeyReleaseScreen
import com.melredor.android.ui.legacyhygiene.LegacyHygieneScreen
import com.melredor.android.ui.legacyinbox.LegacyInboxScreen
import com.melredor.android.ui.legacyobjectconnections.LegacyObjectConnectionsScreen
import com.melredor.android.ui.lifecheck.LifeCheckScreen
import com.melredor.android.ui.onboarding.OnboardingScreen
import com.melredor.android.ui.outreach.OutreachAckScreen
import com.melredor.android.ui.outreach.OutreachScreen
import com.melredor.android.ui.petcare.PetCareScreen
import com.melredor.android.ui.portal.DisclosurePackageScreen
import com.melredor.android.ui.portal.PortalClaimDetailScreen
import com.melredor.android.ui.portal.PortalLegacyScreen
import com.melredor.android.ui.portal.PortalSurfaceScreen
import com.melredor.android.ui.pushdevices.PushDevicesScreen
import com.melredor.android.ui.recovery.ContactApprovalScreen
import com.melredor.android.ui.recovery.RecoveryScreen
import com.melredor.android.ui.recoveryphrase.RecoveryEnvelopesScreen
import com.melredor.android.ui.recoveryphrase.RecoveryPhraseScreen
import com.melredor.android.ui.releaserequest.ReleaseRequestsScreen
import com.melredor.android.ui.reports.ReportsScreen
import com.melredor.android.ui.security.SecurityCenterScreen
import com.melredor.android.ui.security.TotpSetupScreen
import com.melredor.android.ui.security.backup.BackupScreen
import com.melredor.android.ui.settings.SettingsScreen
import com.melredor.android.ui.support.SupportScreen
import com.melredor.android.ui.vault.VaultAddItemScreen
import com.melredor.android.ui.vault.VaultDetailScreen
import com.melredor.android.ui.vault.VaultListScreen
import com.melredor.android.ui.vault.VaultMigrationScreen
import com.melredor.android.ui.vault.VaultUnlockScreen
import com.melredor.android.ui.vaultreview.VaultReviewReminderScreen
import com.melredor.android.ui.vehicles.VehicleDetailScreen
import com.melredor.android.ui.vehicles.VehiclesScreen
import com.melredor.android.ui.verification.VerificationScreen
import com.melredor.android.ui.verification.VerifyEmailScreen
import com.melredor.android.ui.workflow.WorkflowStatusScreen

import kotlinx.coroutines.CoroutineScope

/**
 * Registers every app destination on this graph, under the names AppNavHost passes them with.
 */
internal fun NavGraphBuilder.appNavGraph(
    navController: NavHostController,
    container: AppContainer,
    pendingDeepLink: MutableState<String?>,
    sessionLocked: MutableState<String?>,
    scope: CoroutineScope,
    authCoordinator: OwnerAuthCoordinator,
    hasOwnerSession: Boolean,
    entitlement: MutableState<SubscriptionGateState>,
    duressWatch: DuressWatch,
    platformConfigurationState: MutableState<PlatformConfiguration>,
    localIntegrityLevel: IntegrityLevel,
) = AppNavHostGraphBuilder(
    platformConfiguration = platformConfigurationState,
    navController = navController,
    container = container,
    pendingDeepLinkRoute = pendingDeepLink,
    accountLockedDetail = sessionLocked,
    runtimeScope = scope,
    authCoordinator = authCoordinator,
    hasOwnerSession = hasOwnerSession,
    entitlementGate = entitlement,
    duressWatch = duressWatch,
    localIntegrityLevel = localIntegrityLevel,
)(this)

/**
 * Registers every app destination on the navigation graph.
 */
internal class AppNavHostGraphBuilder internal constructor(
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
    private val container: AppContainer,
    private val pendingDeepLinkRoute: MutableState<String?>,
    private val accountLockedDetail: MutableState<String?>,
    private val runtimeScope: CoroutineScope,
    private val authCoordinator: OwnerAuthCoordinator,
    private val hasOwnerSession: Boolean,
    private val entitlementGate: MutableState<SubscriptionGateState>,
    private val duressWatch: DuressWatch,
    private val localIntegrityLevel: IntegrityLevel,
) : (NavGraphBuilder) -> Unit {
    /** Opens a route chosen at call time through navigateSingleTop with the shared configuration. */
    private val navigateToRoute = NavigateToRoute(platformConfiguration, navController)

    // Runs once per graph build, through appNavGraph. Each composable call below registers a route
    // pattern, and its content lambda runs later, whenever that destination's NavBackStackEntry
    // (passed as it) is composed. A route written elsewhere, such as a navigateSingleTop target or
    // a held deep link, opens only if it matches one of these patterns, including their
    // placeholder and optional-query forms.
    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        // Makes the builder the receiver, so each composable extension call below registers on
        // this graph.
        with(navGraphBuilder) {
            // The welcome route object is built on every composition of this entry and then
            // invoked with it. It gets only configuration and controller, so any move it makes is
            // a navigation. Settings sends a logged-out owner here after emptying the stack.
            composable(
                "auth/welcome",
                content = {
                    OwnerAuthWelcomeRoute(platformConfiguration, navController)(it)
                },
            )
            // Signup reads registrationEnabled from the configuration state's current value during
            // composition. If a new configuration is assigned to that state, this screen
            // recomposes with the new flag. Both the back-to-login and the terms actions open
            // registered routes through navigateSingleTop.
            composable(
                "auth/signup",
                content = {
                    SignupScreen(
                        coordinatorFactory = OwnerAuthCoordinatorProvider(container),
                        onBackToLogin = { navigateSingleTop(platformConfiguration, navController, "login") },
                        registrationEnabled = platformConfiguration.value.registrationEnabled,
                        consentStore = container.signupConsentStore(),
                        onOpenTerms = { navigateSingleTop(platformConfiguration, navController, "terms") },
                    )
                },
            )
            // Password reset can be opened from login and from the account-locked screen. The
            // route function takes the entry as its first argument rather than being built and
            // then invoked.
            composable(
                "auth/password-reset",
                content = {
                    PasswordResetRoute(it, container, platformConfiguration, navController)
                },
            )
            // The security-setup intro object is built with the container as well as configuration
            // and controller, then invoked with the entry.
            composable(
                "auth/security-setup",
                content = {
                    SecuritySetupIntroDestination(platformConfiguration, navController, container)(it)
                },
            )
            // Sign-in builds its coordinator through OwnerAuthCoordinatorProvider from the
            // container, not from the authCoordinator this builder holds. Worked case: a held
            // route "vault/7" empties the stack to the dashboard and then opens vault/7 on top, so
            // Back lands on the dashboard. With nothing held, only the dashboard is shown. On a
            // lock report, the detail is written to the shared state first, because auth/locked
            // reads it from there when it composes.
            composable(
                "login",
                content = {
                    LoginScreen(
                        coordinatorFactory = OwnerAuthCoordinatorProvider(container),
                        onAuthenticated = {
                            // A deep link held back until sign-in is opened now and then forgotten; otherwise the
                            // dashboard. Either way the subscription gate runs for the new owner session.
                            val route = pendingDeepLinkRoute.value ?: "dashboard"
                            pendingDeepLinkRoute.value = null
                            navController.navigate("dashboard") {
                                // Pops everything, the start destination included, so Back from
                                // the dashboard cannot return to the sign-in screen.
                                popUpTo(0) { inclusive = true }
                                // Stops a second dashboard copy from being stacked if one is
                                // already on top.
                                launchSingleTop = true
                            }
                            if (route != "dashboard") navigateSingleTop(platformConfiguration, navController, route)
                            checkEntitlement(true, runtimeScope, entitlementGate, container, platformConfiguration, navController)
                        },
                        onForgotPassword = { navigateSingleTop(platformConfiguration, navController, "auth/password-reset") },
                        onOpenNomineePortal = { navigateSingleTop(platformConfiguration, navController, "nomineeportal/login") },
                        onAccountLocked = { detail ->
                            accountLockedDetail.value = detail
                            navigateSingleTop(platformConfiguration, navController, "auth/locked")
                        },
                    )
                },
            )
            // The paywall receives entitlementGate as a MutableState, so anything it assigns is
            // seen by every other holder of that state. The owner session is read from the store
            // when the paywall opens, so one begun by signing in here is rechecked too.
            composable(
                "paywall",
                content = {
                    paywallRoute(container, platformConfiguration, navController, runtimeScope, authCoordinator, container.hasOwnerSession(), entitlementGate)(it)
                },
            )
            // Reads the detail written by login's onAccountLocked at composition, and a later
            // assignment to that shared state recomposes it. Every action opens a registered
            // route. "support" matches the support?traceId= pattern, with traceId null.
            composable(
                "auth/locked",
                content = {
                    AccountLockedScreen(
                        detail = accountLockedDetail.value,
                        onResetPassword = { navigateSingleTop(platformConfiguration, navController, "auth/password-reset") },
                        onContactSupport = { navigateSingleTop(platformConfiguration, navController, "support") },
                        onBackToSignIn = { navigateSingleTop(platformConfiguration, navController, "login") },
                        onOpenSignInHistory = { navigateSingleTop(platformConfiguration, navController, "signinhistory") },
                        onOpenRecovery = { navigateSingleTop(platformConfiguration, navController, "recovery") },
                    )
                },
            )
            // Nominee portal sign-in is opened from login and from the inherited-access screen.
            // Its route object gets the container, the controller and the configuration.
            composable(
                "nomineeportal/login",
                content = {
                    NomineePortalLoginRoute(container, navController, platformConfiguration)(it)
                },
            )
            // The dashboard is shown after sign-in with the stack emptied. The effect is keyed on
            // Unit, so it runs once each time this entry enters composition and not again on
            // recompositions.
            composable(
                "dashboard",
                content = {
                    AppNavHostDashboardContent(container, platformConfiguration, navController)(it)
                    // The subscription gate holds an owner it found unpaid at the paywall whenever the dashboard opens,
                    // as where the first-run flow after the first sign-in ends.
                    LaunchedEffect(Unit) {
                        // The gate is read once, when the effect starts, so a switch to Blocked
                        // while the dashboard stays on screen is not caught here. Only Blocked
                        // opens the paywall; any other gate state leaves the owner on the
                        // dashboard.
                        if (entitlementGate.value == SubscriptionGateState.Blocked) navigateSingleTop(platformConfiguration, navController, "paywall")
                    }
                },
            )
            // The feature-unavailable fallback is given only the controller, so from here it can
            // navigate but holds no repository.
            composable(
                "feature-unavailable",
                content = {
                    FeatureUnavailableRoute(navController)(it)
                },
            )
            // The security center gets the generic navigateToRoute callback and picks its target
            // routes itself, so each target must be registered in this graph. It also gets the
            // session store and the vault unlock service.
            composable(
                "securitycenter",
                content = {
                    SecurityCenterScreen(
                        sessionStore = container.sessionStore,
                        unlockService = container.vaultUnlockService,
                        onOpenRoute = navigateToRoute,
                        portalRepository = container.portalRepository,
                    )
                },
            )
            // TOTP setup depends only on its repository and has no navigation callback.
            composable(
                "totp-setup",
                content = {
                    TotpSetupScreen(container.totpRepository)
                },
            )
            // The watchtower object is built per composition with container, configuration and
            // controller, then called with the entry.
            composable(
                "watchtower",
                content = {
                    WatchtowerDestination(container, platformConfiguration, navController)(it)
                },
            )
            // Device trust is given only the container, so it has no navigation handle from here.
            composable(
                "device-security",
                content = {
                    DeviceTrustEntry(container)(it)
                },
            )
            // Onboarding takes eleven repositories plus its seen-store. onNavigate lets it open
            // any route by name, while onFinish is a separate action built from the controller
            // alone.
            composable(
                "onboarding",
                content = {
                    OnboardingScreen(
                        nomineesRepository = container.nomineesRepository,
                        vaultRepository = container.vaultRepository,
                        documentsRepository = container.documentsRepository,
                        lifeCheckRepository = container.lifeCheckRepository,
                        executorRepository = container.executorRepository,
                        rulesRepository = container.rulesRepository,
                        profileRepository = container.profileRepository,
                        consentRepository = container.consentRepository,
                        auditRepository = container.auditRepository,
                        recoveryRepository = container.recoveryRepository,
                        readinessRepository = container.readinessRepository,
                        seenStore = container.onboardingSeenStore(),
                        onNavigate = navigateToRoute,
                        onFinish = NavigateToSecuritySetup(navController),
                    )
                },
            )
            // The command center route object is built anew each time this content recomposes and
            // is invoked with the entry.
            composable(
                "commandcenter",
                content = {
                    CommandCenterRouteContent(container, platformConfiguration, navController)(it)
                },
            )
            // The protection readiness entry gets container, configuration and controller, so it
            // can both load data and navigate.
            composable(
                "readiness",
                content = {
                    ProtectionReadinessEntry(container, platformConfiguration, navController)(it)
                },
            )
            // The hyphenated "asset-insights" route shows InsightsScreen. "assetinsights" further
            // down is a separate destination with a different screen, so the two strings are not
            // interchangeable.
            composable(
                "asset-insights",
                content = {
                    InsightsScreen(onOpenRoute = navigateToRoute)
                },
            )
            // Mobile risk insights draws on seven repositories and opens other screens through
            // navigateToRoute.
            composable(
                "mobile-risk-insights",
                content = {
                    MobileRiskInsightsScreen(
                        documentsRepository = container.documentsRepository,
                        deviceTrustRepository = container.deviceTrustRepository,
                        auditRepository = container.auditRepository,
                        lifeCheckRepository = container.lifeCheckRepository,
                        verificationRepository = container.verificationRepository,
                        notificationsRepository = container.notificationsRepository,
                        onNavigate = navigateToRoute,
                        analyticsRepository = container.analyticsRepository,
                    )
                },
            )
            // Reports gets no repository here; its only dependency is the route callback.
            composable(
                "reports",
                content = {
                    ReportsScreen(onOpenRoute = navigateToRoute)
                },
            )
            // The estate report gathers six asset repositories. Its cost action puts a count in
            // the path, so a count of 12 opens "estatecosts/12".
            composable(
                "estatereport",
                content = {
                    EstateReportScreen(
                        bankAccountsRepository = container.bankAccountsRepository,
                        credentialsRepository = container.credentialsRepository,
                        propertyRepository = container.propertyRepository,
                        medicalRecordsRepository = container.medicalRecordsRepository,
                        insurancePoliciesRepository = container.insurancePoliciesRepository,
                        cryptoAssetsRepository = container.cryptoAssetsRepository,
                        onOpenEstateCosts = { count -> navigateSingleTop(platformConfiguration, navController, "estatecosts/$count") },
                    )
                },
            )
            // No navArgument is declared, so recordCount arrives as a string and is parsed here.
            // "estatecosts/12" shows 12, while a non-numeric segment such as "estatecosts/x", or a
            // missing bundle, falls back to 0.
            composable(
                "estatecosts/{recordCount}",
                content = {
                    EstateCostsScreen(recordCount = it.arguments?.getString("recordCount")?.toIntOrNull() ?: 0)
                },
            )
            // In the vault list, tapping an item opens "vault/" plus its id, and the empty-state
            // action opens "vault/add".
            composable(
                "vault",
                content = {
                    VaultListScreen(
                        vaultRepository = container.vaultRepository,
                        onOpenItem = { itemId -> navigateSingleTop(platformConfiguration, navController, "vault/$itemId") },
                        onAddFirstItem = { navigateSingleTop(platformConfiguration, navController, "vault/add") },
                    )
                },
            )
            // Once saved, the add screen pops its own entry through PopBackAction.
            composable(
                "vault/add",
                content = {
                    VaultAddItemScreen(vaultRepository = container.vaultRepository, onSaved = PopBackAction(navController))
                },
            )
            // The item id is parsed with toLongOrNull, so "vault/42" shows the detail for 42. An
            // id that does not parse, or a missing bundle, renders nothing on this entry. The
            // documents action opens the "documents" route.
            composable(
                "vault/{itemId}",
                arguments = listOf(
                    navArgument("itemId") {
                        // Declared as a string so that any segment matches the route; the
                        // conversion to Long happens in the content.
                        type = NavType.StringType
                    },
                ),
                content = {
                    it.arguments?.getString("itemId")?.toLongOrNull()?.let { itemId ->
                        VaultDetailScreen(
                            itemId = itemId,
                            vaultRepository = container.vaultRepository,
                            nomineesRepository = container.nomineesRepository,
                            onOpenDocuments = { navigateSingleTop(platformConfiguration, navController, "documents") },
                            householdRepository = container.householdRepository,
                        )
                    }
                },
            )
            // The unlock screen pops itself once unlocking succeeds. duressWatch comes straight
            // from the host. The pet-care screen sends owners here when the vault needs unlocking.
            composable(
                "unlock",
                content = {
                    VaultUnlockScreen(
                        unlockService = container.vaultUnlockService,
                        sessionStore = container.sessionStore,
                        onUnlocked = PopBackAction(navController),
                        duressWatch = duressWatch,
                    )
                },
            )
            // The bank accounts route function takes the entry first, followed by container,
            // configuration and controller.
            composable(
                "bankaccounts",
                content = {
                    FinancialAssetRoute(it, container, platformConfiguration, navController)
                },
            )
            // The legacy vault route follows the same call shape as bank accounts, with the entry
            // first.
            composable(
                "legacyvault",
                content = {
                    LegacyVaultRoute(it, container, platformConfiguration, navController)
                },
            )
            // "credentials" is served by DigitalAssetRoute. The digital executor screen's
            // account-recording action also lands here.
            composable(
                "credentials",
                content = {
                    DigitalAssetRoute(it, container, platformConfiguration, navController)
                },
            )
            // The physical assets route is also where the vehicles screen's add action lands.
            composable(
                "property",
                content = {
                    PhysicalAssetRoute(it, container, platformConfiguration, navController)
                },
            )
            // The "medical" route is served by EmergencyRecordEntry, built on each composition and
            // invoked with the entry.
            composable(
                "medical",
                content = {
                    EmergencyRecordEntry(container, platformConfiguration, navController)(it)
                },
            )
            // "insurance" uses FinancialAssetEntry, a different type from the FinancialAssetRoute
            // used by "bankaccounts".
            composable(
                "insurance",
                content = {
                    FinancialAssetEntry(container, platformConfiguration, navController)(it)
                },
            )
            // Policy sync is given only the container.
            composable(
                "policysync",
                content = {
                    PolicySyncEntry(container)(it)
                },
            )
            // Coverage gap is given only the container.
            composable(
                "coveragegap",
                content = {
                    CoverageGapEntry(container)(it)
                },
            )
            // "crypto" uses DigitalAssetEntry, while "credentials" uses DigitalAssetRoute.
            composable(
                "crypto",
                content = {
                    DigitalAssetEntry(container, platformConfiguration, navController)(it)
                },
            )
            // Documents is the target of the documents actions in vault detail, the family graph
            // and vehicle detail. Here it receives only the container.
            composable(
                "documents",
                content = {
                    DocumentsEntry(container)(it)
                },
            )
            // "renewals" and "reminders" both build RemindersEntry from the same container and
            // call Content, so the two route names show the same content.
            composable(
                "renewals",
                content = {
                    RemindersEntry(container).Content(it)
                },
            )
            // The vault-integrity destination takes only the container.
            composable(
                "vault-integrity",
                content = {
                    VaultIntegrityDestination(container)(it)
                },
            )
            // The document-health destination takes only the container.
            composable(
                "document-health",
                content = {
                    DocumentHealthDestination(container)(it)
                },
            )
            // Asset discovery gets container and configuration but no controller.
            composable(
                "assets",
                content = {
                    AssetDiscoveryDestination(container, platformConfiguration)(it)
                },
            )
            // The "asset-health" route opens a destination built from container, configuration and
            // controller.
            composable(
                "asset-health",
                content = {
                    LegacyReviewCentreDestination(container, platformConfiguration, navController)(it)
                },
            )
            // The nominees destination function takes the entry as its last argument rather than
            // being invoked with it.
            composable(
                "nominees",
                content = {
                    NomineesDestination(container, platformConfiguration, navController, it)
                },
            )
            // Allocations get the container, the controller and the entry.
            composable(
                "allocations",
                content = {
                    AllocationsDestination(container, navController, it)
                },
            )
            // Reveal rules get only the container and the entry.
            composable(
                "reveal-rules",
                content = {
                    RevealRulesDestination(container, it)
                },
            )
            // Disclosure preview gets only the container and the entry.
            composable(
                "disclosurepreview",
                content = {
                    DisclosurePreviewDestination(container, it)
                },
            )
            // The legacy plan, also opened from the family graph, gets the container and the
            // entry.
            composable(
                "legacy-plan",
                content = {
                    LegacyPlanDestination(container, it)
                },
            )
            // Smart scan gets container, controller and entry.
            composable(
                "smart-scan",
                content = {
                    SmartScanDestination(container, navController, it)
                },
            )
            // In the family graph, the route-opening callback is navigateToRoute. Nominees,
            // documents and household each use their own action object, and the legacy plan is
            // opened with navigateSingleTop.
            composable(
                "familygraph",
                content = {
                    FamilyGraphScreen(
                        nomineesRepository = container.nomineesRepository,
                        legacyGraphRepository = container.legacyGraphRepository,
                        onOpenFixRoute = navigateToRoute,
                        onOpenNominees = NomineesNavAction(platformConfiguration, navController),
                        onOpenDocuments = DocumentsNavAction(platformConfiguration, navController),
                        onOpenLegacyPlan = { navigateSingleTop(platformConfiguration, navController, "legacy-plan") },
                        onOpenHousehold = HouseholdNavigation(platformConfiguration, navController),
                    )
                },
            )
            // The outreach screen depends only on its repository.
            composable(
                "familyoutreach",
                content = {
                    OutreachScreen(container.outreachRepository)
                },
            )
            // On acknowledgement, a null bundle or a missing token reaches the screen as an empty
            // string, through orEmpty.
            composable(
                "outreachack/{outreachToken}",
                arguments = listOf(
                    navArgument("outreachToken") {
                        // A required string path segment.
                        type = NavType.StringType
                    },
                ),
                content = {
                    OutreachAckScreen(container.outreachAckRepository, it.arguments?.getString("outreachToken").orEmpty())
                },
            )
            // The signing page for one eSign token; the esign list opens it with the token
            // URL-encoded.
            composable(
                "esignsign/{esignToken}",
                arguments = listOf(
                    navArgument("esignToken") {
                        // A plain string argument. The list encodes the token with Uri.encode, so
                        // characters such as '/' or '?' stay inside this one segment instead of
                        // breaking the match.
                        type = NavType.StringType
                    },
                ),
                content = {
                    ESignSignScreen(container.eSignRepository, it.arguments?.getString("esignToken").orEmpty())
                },
            )
            // Recovery gets four data sources plus two computed values. The key check maps
            // recoveredKeyOpensVault through != false: true gives true, null gives true, and only
            // false counts against the key. The integrity warning is computed at composition for
            // the Recovery flow from the level handed to this builder.
            composable(
                "recovery",
                content = {
                    RecoveryScreen(
                        recoveryRepository = container.recoveryRepository,
                        vaultKeyEnvelopeRepository = container.vaultKeyEnvelopeRepository,
                        devicesRepository = container.devicesRepository,
                        recoveryAttemptStore = container.recoveryAttemptStore(),
                        // A key that can't be checked (no items, or the list failed) is not held against the user.
                        dekOpensExistingItem = { dek -> container.recoveredKeyOpensVault(dek) != false },
                        deviceIntegrityWarning = container.deviceIntegrityWarning(IntegritySensitiveFlow.Recovery, localIntegrityLevel),
                    )
                },
            )
            // This route is separate from "recovery". "recovery/approve" with no query gives a
            // null approvalToken, while "recovery/approve?approvalToken=abc" gives "abc".
            composable(
                "recovery/approve?approvalToken={approvalToken}",
                arguments = listOf(
                    navArgument("approvalToken") {
                        type = NavType.StringType
                        // Being nullable with a null default lets the query part be left off
                        // entirely, in which case the screen receives null.
                        nullable = true
                        defaultValue = null
                    },
                ),
                content = {
                    ContactApprovalScreen(container.recoveryRepository, it.arguments?.getString("approvalToken"))
                },
            )
            // Vault migration works across the vault repository and the legacy object repository.
            composable(
                "vaultmigration",
                content = {
                    VaultMigrationScreen(container.vaultRepository, container.legacyObjectRepository)
                },
            )
            // Inherited access can send the user to the nominee portal sign-in route.
            composable(
                "inheritedaccess",
                content = {
                    InheritedAccessScreen(container.keyReleaseRepository, onOpenNomineePortal = { navigateSingleTop(platformConfiguration, navController, "nomineeportal/login") })
                },
            )
            // Key release computes its integrity warning for the KeyRelease flow, in the same way
            // as recovery's Recovery-flow warning. It also gets the released-item packager from
            // the container.
            composable(
                "keyrelease",
                content = {
                    KeyReleaseScreen(
                        keyReleaseRepository = container.keyReleaseRepository,
                        nomineesRepository = container.nomineesRepository,
                        releasedItemPackager = container.releasedItemPackager,
                        deviceIntegrityWarning = container.deviceIntegrityWarning(IntegritySensitiveFlow.KeyRelease, localIntegrityLevel),
                    )
                },
            )
            // The kms shares route factory is called on each composition with only the container.
            composable(
                "kms",
                content = {
                    kmsSharesRoute(container)(it)
                },
            )
            // The released keys factory gets the controller, and portal legacy opens this route.
            composable(
                "releasedkeys",
                content = {
                    releasedKeysRoute(container, navController)(it)
                },
            )
            // The after-loss factory gets container, configuration and controller.
            composable(
                "afterloss",
                content = {
                    afterLossRoute(container, platformConfiguration, navController)(it)
                },
            )
            // Portal claims gets its arguments in the order container, controller, configuration.
            // Claim detail is registered separately under portalclaims/{claimId}.
            composable(
                "portalclaims",
                content = {
                    portalClaimsRoute(container, navController, platformConfiguration)(it)
                },
            )
            // In claim detail, a missing claimId reaches the screen as an empty string. Back pops
            // this entry.
            composable(
                "portalclaims/{claimId}",
                arguments = listOf(
                    navArgument("claimId") {
                        // A required string path segment.
                        type = NavType.StringType
                    },
                ),
                content = {
                    PortalClaimDetailScreen(
                        claimId = it.arguments?.getString("claimId").orEmpty(),
                        portalRepository = container.portalRepository,
                        claimKitRepository = container.claimKitRepository,
                        onBack = PopBackAction(navController),
                    )
                },
            )
            // The invitation token is optional: "nominee/invitation" alone gives null. onDone pops
            // the entry.
            composable(
                "nominee/invitation?invitationToken={invitationToken}",
                arguments = listOf(
                    navArgument("invitationToken") {
                        type = NavType.StringType
                        // Nullable with a null default, so the query can be omitted.
                        nullable = true
                        defaultValue = null
                    },
                ),
                content = {
                    NomineeInvitationScreen(
                        repository = container.nomineeInvitationRepository,
                        invitationToken = it.arguments?.getString("invitationToken"),
                        onDone = PopBackAction(navController),
                    )
                },
            )
            // The owner's release requests go through AppNavHostReleaseRequestsEntry.
            // "portalreleaserequests" below shows ReleaseRequestsScreen directly with asOwner
            // false.
            composable(
                "releaserequests",
                content = {
                    AppNavHostReleaseRequestsEntry(container, it)
                },
            )
            // The portal surface screen depends only on its repository.
            composable(
                "portalsurface",
                content = {
                    PortalSurfaceScreen(container.portalSurfaceRepository)
                },
            )
            // Guardian sign-in opens the "nomineeportal" route on success. A missing
            // representativeId becomes an empty string.
            composable(
                "guardiansignin/{representativeId}",
                arguments = listOf(
                    navArgument("representativeId") {
                        // A required string path segment.
                        type = NavType.StringType
                    },
                ),
                content = {
                    GuardianSignInScreen(
                        representativeId = it.arguments?.getString("representativeId").orEmpty(),
                        repository = container.portalRepository,
                        onSignedIn = { navigateSingleTop(platformConfiguration, navController, "nomineeportal") },
                        onBack = PopBackAction(navController),
                    )
                },
            )
            // In the executor portal, a missing ownerUserId reaches the screen as an empty string.
            composable(
                "executorportal/{ownerUserId}",
                arguments = listOf(
                    navArgument("ownerUserId") {
                        // A required string path segment.
                        type = NavType.StringType
                    },
                ),
                content = {
                    ExecutorPortalScreen(container.executorPortalRepository, it.arguments?.getString("ownerUserId").orEmpty())
                },
            )
            // Recovery envelopes pop their own entry on back.
            composable(
                "recoveryenvelopes",
                content = {
                    RecoveryEnvelopesScreen(container.recoveryEnvelopeRepository, onBack = PopBackAction(navController))
                },
            )
            // The disclosure policy screen depends only on its repository.
            composable(
                "disclosurepolicy",
                content = {
                    DisclosurePolicyScreen(container.disclosurePolicyRepository)
                },
            )
            // The eSign list encodes each token before placing it in the esignsign path.
            composable(
                "esign",
                content = {
                    ESignScreen(
                        repository = container.eSignRepository,
                        onOpenSigning = { token -> navigateSingleTop(platformConfiguration, navController, "esignsign/${Uri.encode(token)}") },
                    )
                },
            )
            // The cap table screen depends only on its repository.
            composable(
                "captable",
                content = {
                    CapTableScreen(container.capTableRepository)
                },
            )
            // The disclosure package screen depends only on its repository.
            composable(
                "disclosurepackage",
                content = {
                    DisclosurePackageScreen(container.disclosurePackageRepository)
                },
            )
            // Portal legacy can open the released keys route.
            composable(
                "portallegacy",
                content = {
                    PortalLegacyScreen(container.portalRepository, onOpenReleasedKeys = { navigateSingleTop(platformConfiguration, navController, "releasedkeys") })
                },
            )
            // Portal playbooks get container and controller; the owner-side playbooks route below
            // gets only the container.
            composable(
                "portalplaybooks",
                content = {
                    PortalPlaybooksRoute(container, navController)(it)
                },
            )
            // The "knowledge" route is served by LegacyVaultInstructionRoute.
            composable(
                "knowledge",
                content = {
                    LegacyVaultInstructionRoute(container, platformConfiguration, navController)(it)
                },
            )
            // The "lifeadmin" route is served by LegacyVaultDocumentRoute.
            composable(
                "lifeadmin",
                content = {
                    LegacyVaultDocumentRoute(container, platformConfiguration, navController)(it)
                },
            )
            // Legacy institutions get container and controller.
            composable(
                "legacyinstitutions",
                content = {
                    LegacyInstitutionsRoute(container, navController)(it)
                },
            )
            // Travel shield takes the entry as its last argument, with configuration and
            // controller before it.
            composable(
                "travelshield",
                content = {
                    AppNavHostTravelShieldEntry(container, platformConfiguration, navController, it)
                },
            )
            // The AI assistant gets only the container and the entry.
            composable(
                "aiassistant",
                content = {
                    AppNavHostAiAssistantEntry(container, it)
                },
            )
            // The "portalgraph" route is served by AppNavHostPortalEntry with container,
            // controller and entry.
            composable(
                "portalgraph",
                content = {
                    AppNavHostPortalEntry(container, navController, it)
                },
            )
            // The non-owner view of release requests, with asOwner false.
            composable(
                "portalreleaserequests",
                content = {
                    ReleaseRequestsScreen(container.releaseRequestRepository, asOwner = false)
                },
            )
            // Owner decisions get container, configuration, controller and entry.
            composable(
                "ownerdecisions",
                content = {
                    AppNavHostOwnerDecisionsEntry(container, platformConfiguration, navController, it)
                },
            )
            // The document room gets only the container and the entry.
            composable(
                "documentroom",
                content = {
                    AppNavHostDocumentRoomEntry(container, it)
                },
            )
            // The memory vault content object is built per composition and invoked with the entry.
            composable(
                "memoryvault",
                content = {
                    AppNavHostMemoryVaultContent(container, platformConfiguration, navController)(it)
                },
            )
            // The family center gets container, configuration and controller.
            composable(
                "familycenter",
                content = {
                    FamilyCenterDestination(container, platformConfiguration, navController)(it)
                },
            )
            // "nomineeportal" is served by PortalDestination; guardian sign-in lands here.
            composable(
                "nomineeportal",
                content = {
                    PortalDestination(container, platformConfiguration, navController)(it)
                },
            )
            // Verification opens a case's liveness step at "verification/" plus the case id plus
            // "/liveness".
            composable(
                "verification",
                content = {
                    VerificationScreen(
                        verificationRepository = container.verificationRepository,
                        onProveAlive = { caseId -> navigateSingleTop(platformConfiguration, navController, "verification/$caseId/liveness") },
                    )
                },
            )
            // Email verification uses the authCoordinator held by this builder, unlike login and
            // signup, which build theirs through the provider. A link without a token query gives
            // null.
            composable(
                "verifyemail?token={token}",
                arguments = listOf(
                    navArgument("token") {
                        type = NavType.StringType
                        // Nullable with a null default, so "verifyemail" alone still matches.
                        nullable = true
                        defaultValue = null
                    },
                ),
                content = {
                    VerifyEmailScreen(token = it.arguments?.getString("token"), coordinator = authCoordinator, onSignIn = { navigateSingleTop(platformConfiguration, navController, "login") })
                },
            )
            // Emergency access takes vaultDek as a bound reference, so the key is read when the
            // screen asks for it. A locked vault's null passes through unchanged, unlike on the
            // devices screen.
            composable(
                "emergency",
                content = {
                    EmergencyAccessScreen(container.emergencyRepository, dekProvider = container::vaultDek)
                },
            )
            // Break glass pops its own entry on back.
            composable(
                "breakglass",
                content = {
                    BreakGlassScreen(container.emergencyRepository, onBack = PopBackAction(navController))
                },
            )
            // The emergency contacts screen sends contact management to the "contacts" route.
            composable(
                "emergency-contacts",
                content = {
                    EmergencyContactsScreen(container.contactsRepository, onManageContacts = { navigateSingleTop(platformConfiguration, navController, "contacts") })
                },
            )
            // The pet care screen sends the owner to "unlock" when it needs the vault key.
            composable(
                "pet-care",
                content = {
                    PetCareScreen(container.legacyObjectRepository, onUnlockVault = { navigateSingleTop(platformConfiguration, navController, "unlock") })
                },
            )
            // The referrals route object gets only the container.
            composable(
                "referrals",
                content = {
                    ReferralsRoute(container)(it)
                },
            )
            // The duress passcode route object gets only the container.
            composable(
                "duress-passcode",
                content = {
                    DuressPasscodeRoute(container)(it)
                },
            )
            // The about screen gets configuration and controller.
            composable(
                "about",
                content = {
                    AboutRoute(platformConfiguration, navController)(it)
                },
            )
            // The shutdown notice under about gets only the controller.
            composable(
                "about/shutdown",
                content = {
                    AboutShutdownRoute(navController)(it)
                },
            )
            // The legacy inbox screen depends only on its repository.
            composable(
                "legacyinbox",
                content = {
                    LegacyInboxScreen(container.legacyInboxRepository)
                },
            )
            // The executor screen is opened from the digital executor's naming action.
            composable(
                "executor",
                content = {
                    ExecutorScreen(container.executorRepository)
                },
            )
            // The digital executor links to executor naming and to credentials recording.
            composable(
                "digitalexecutor",
                content = {
                    DigitalExecutorScreen(
                        executorRepository = container.executorRepository,
                        legacyObjectRepository = container.legacyObjectRepository,
                        onNameExecutor = { navigateSingleTop(platformConfiguration, navController, "executor") },
                        onRecordAccounts = { navigateSingleTop(platformConfiguration, navController, "credentials") },
                    )
                },
            )
            // Vehicle ids are passed through Uri.encode before going into the path, so an id
            // containing '/' still matches vehicles/{objectId}.
            composable(
                "vehicles",
                content = {
                    VehiclesScreen(
                        repository = container.legacyObjectRepository,
                        onOpenVehicle = { objectId -> navigateSingleTop(platformConfiguration, navController, "vehicles/${Uri.encode(objectId)}") },
                        // Vehicles are physical assets, added in that family of the legacy vault.
                        onAddVehicle = { navigateSingleTop(platformConfiguration, navController, "property") },
                    )
                },
            )
            // In vehicle detail, a missing objectId becomes an empty string. Documents and back
            // use shared action objects.
            composable(
                "vehicles/{objectId}",
                arguments = listOf(
                    navArgument("objectId") {
                        // A required string path segment.
                        type = NavType.StringType
                    },
                ),
                content = {
                    VehicleDetailScreen(
                        objectId = it.arguments?.getString("objectId").orEmpty(),
                        repository = container.legacyObjectRepository,
                        onOpenDocuments = DocumentsNavAction(platformConfiguration, navController),
                        onBack = PopBackAction(navController),
                    )
                },
            )
            // Ownership transfer builds an entry object with container and controller, then calls
            // its Content with the back stack entry.
            composable(
                "ownershiptransfer",
                content = {
                    OwnershipTransferEntry(container, navController).Content(it)
                },
            )
            // Living shares follow the Content-call pattern with only the container.
            composable(
                "livingshares",
                content = {
                    LivingSharesEntry(container).Content(it)
                },
            )
            // Contacts take container, configuration and controller; the advisers directory is a
            // separate route beneath it.
            composable(
                "contacts",
                content = {
                    ContactsEntry(container, platformConfiguration, navController).Content(it)
                },
            )
            // The advisers directory gets container and controller.
            composable(
                "contacts/advisers",
                content = {
                    AdvisersDirectoryEntry(container, navController).Content(it)
                },
            )
            // Notifications use the Content-call pattern with only the container.
            composable(
                "notifications",
                content = {
                    NotificationsEntry(container).Content(it)
                },
            )
            // Notification preferences use the Content-call pattern with only the container.
            composable(
                "notificationpreferences",
                content = {
                    NotificationPreferencesEntry(container).Content(it)
                },
            )
            // Reminders show the same RemindersEntry content as "renewals".
            composable(
                "reminders",
                content = {
                    RemindersEntry(container).Content(it)
                },
            )
            // Rules use the Content-call pattern with only the container.
            composable(
                "rules",
                content = {
                    RulesEntry(container).Content(it)
                },
            )
            // Life check takes the check-in ledger from the container; missed checks and check-in
            // history each use their own action object.
            composable(
                "lifecheck",
                content = {
                    LifeCheckScreen(
                        repository = container.lifeCheckRepository,
                        ledger = container.aliveCheckInLedger(),
                        onOpenMissedChecks = AliveHistoryAction1(platformConfiguration, navController),
                        onOpenCheckInHistory = AliveHistoryAction2(platformConfiguration, navController),
                    )
                },
            )
            // Alive signals and the incapacity plan below both run on lifeCheckRepository.
            composable(
                "settings/alive-signals",
                content = {
                    AliveSignalsScreen(container.lifeCheckRepository)
                },
            )
            // The incapacity plan shares the life-check repository with alive signals.
            composable(
                "incapacity",
                content = {
                    IncapacityPlanScreen(container.lifeCheckRepository)
                },
            )
            // Devices read thisDeviceId once during composition. The key provider turns a null
            // vaultDek into an empty array.
            composable(
                "devices",
                content = {
                    DevicesScreen(
                        devicesRepository = container.devicesRepository,
                        keyTransferRepository = container.deviceKeyTransferRepository,
                        thisDeviceId = container.thisDeviceId(),
                        // A locked vault hands over the screen's own "no key" value.
                        dekProvider = { container.vaultDek() ?: ByteArray(0) },
                    )
                },
            )
            // Push devices depend only on their repository.
            composable(
                "pushdevices",
                content = {
                    PushDevicesScreen(container.pushDeviceRepository)
                },
            )
            // Backup passes bound references, so the snapshot and the key are fetched each time
            // the screen invokes them, not at composition.
            composable(
                "backup",
                content = {
                    BackupScreen(
                        backupRepository = container.backupRepository,
                        snapshotProvider = container::captureVaultSnapshot,
                        dekProvider = container::vaultDek,
                    )
                },
            )
            // The vault reminder screen depends only on its repository.
            composable(
                "vault-review",
                content = {
                    VaultReviewReminderScreen(container.vaultReviewReminderRepository)
                },
            )
            // "recoveryphrase" alone starts in the normal mode, while
            // "recoveryphrase?recover=true" starts in recover mode. The ?: false covers a null
            // bundle.
            composable(
                "recoveryphrase?recover={recover}",
                arguments = listOf(
                    navArgument("recover") {
                        // Boolean query argument; when the query is absent, the default false
                        // applies.
                        type = NavType.BoolType
                        defaultValue = false
                    },
                ),
                content = {
                    RecoveryPhraseScreen(container.recoveryPhraseRepository, startInRecoverMode = it.arguments?.getBoolean("recover") ?: false)
                },
            )
            // Wishes get configuration and controller; the letter of intent sits beneath it as its
            // own route.
            composable(
                "wishes",
                content = {
                    WishesDestination(container, platformConfiguration, navController)(it)
                },
            )
            // The letter of intent gets container and controller.
            composable(
                "wishes/letter-of-intent",
                content = {
                    LetterOfIntentDestination(container, navController)(it)
                },
            )
            // The wealth map destination gets only the container.
            composable(
                "wealthmap",
                content = {
                    LegacyWealthMapDestination(container)(it)
                },
            )
            // Founder plans get only the container.
            composable(
                "founderplans",
                content = {
                    FounderPlansDestination(container)(it)
                },
            )
            // The owner's playbooks get only the container, unlike portalplaybooks.
            composable(
                "playbooks",
                content = {
                    PlaybooksDestination(container)(it)
                },
            )
            // The gifts destination gets only the container.
            composable(
                "gifts",
                content = {
                    GiftsDestination(container)(it)
                },
            )
            // "assetinsights", without a hyphen, is the AssetInsightsDestination, distinct from
            // "asset-insights".
            composable(
                "assetinsights",
                content = {
                    AssetInsightsDestination(container)(it)
                },
            )
            // The jurisdiction guide gets only the container.
            composable(
                "jurisdiction",
                content = {
                    JurisdictionGuideDestination(container)(it)
                },
            )
            // Will items get only the container.
            composable(
                "willitems",
                content = {
                    WillItemsEntry(container)(it)
                },
            )
            // Trusts get only the container.
            composable(
                "trusts",
                content = {
                    TrustsEntry(container)(it)
                },
            )
            // Household is also opened from the family graph through HouseholdNavigation.
            composable(
                "household",
                content = {
                    HouseholdEntry(container, platformConfiguration, navController)(it)
                },
            )
            // The "aireviews" route object gets container, configuration and controller.
            composable(
                "aireviews",
                content = {
                    AiReviewEntry(container, platformConfiguration, navController)(it)
                },
            )
            // The contradictions screen is built with no arguments at all.
            composable(
                "aireview/contradictions",
                content = {
                    ContradictionsScreen()
                },
            )
            // SCIM groups get only the container.
            composable(
                "scimgroups",
                content = {
                    ScimGroupsEntry(container)(it)
                },
            )
            // The will workspace gets container, configuration and controller.
            composable(
                "willworkspace",
                content = {
                    WillWorkspaceEntry(container, platformConfiguration, navController)(it)
                },
            )
            // Legal heirs get only the container.
            composable(
                "legalheirs",
                content = {
                    LegalHeirsEntry(container)(it)
                },
            )
            // Farewell gets only the container.
            composable(
                "farewell",
                content = {
                    FarewellEntry(container)(it)
                },
            )
            // Consent is built by a factory call on each composition and then invoked with the
            // entry.
            composable(
                "consent",
                content = {
                    consentComposable(container, platformConfiguration, navController)(it)
                },
            )
            // Consent for others gets only the controller.
            composable(
                "consent/others",
                content = {
                    consentForOthersComposable(navController)(it)
                },
            )
            // Terms is the target of signup's onOpenTerms.
            composable(
                "terms",
                content = {
                    termsComposable(container, platformConfiguration, navController)(it)
                },
            )
            // Data rights get only the container.
            composable(
                "datarights",
                content = {
                    dataRightsComposable(container)(it)
                },
            )
            // The audit factory gets only the container.
            composable(
                "audit",
                content = {
                    auditComposable(container)(it)
                },
            )
            // Billing gets only the container; GST profile and refunds are separate billing/
            // routes.
            composable(
                "billing",
                content = {
                    billingComposable(container)(it)
                },
            )
            // The developer portal gets only the container.
            composable(
                "developer",
                content = {
                    developerPortalComposable(container)(it)
                },
            )
            // The escalation screen depends only on its repository.
            composable(
                "escalations",
                content = {
                    EscalationScreen(container.escalationRepository)
                },
            )
            // The workflow status screen depends only on its repository.
            composable(
                "workflows",
                content = {
                    WorkflowStatusScreen(container.workflowRepository)
                },
            )
            // The chat screen depends only on its repository.
            composable(
                "chat",
                content = {
                    ChatScreen(container.chatRepository)
                },
            )
            // "support" alone gives a null traceId, and "support?traceId=t1" gives "t1". remember
            // keeps one submission controller across recompositions of this entry, and a new one
            // is made when the entry enters composition again.
            composable(
                "support?traceId={traceId}",
                arguments = listOf(
                    navArgument("traceId") {
                        type = NavType.StringType
                        // Nullable with a null default, so plain "support" links from other
                        // screens match this route.
                        nullable = true
                        defaultValue = null
                    },
                ),
                content = {
                    SupportScreen(
                        supportRepository = container.supportRepository,
                        submissionController = remember { container.supportTicketSubmissionController() },
                        traceId = it.arguments?.getString("traceId"),
                    )
                },
            )
            // Settings reads appVersion from the configuration state during composition. On logout
            // it empties the back stack and opens the welcome route.
            composable(
                "settings",
                content = {
                    SettingsScreen(
                        profileRepository = container.profileRepository,
                        authCoordinator = authCoordinator,
                        onOpenRoute = navigateToRoute,
                        onLoggedOut = {
                            navController.navigate("auth/welcome") {
                                // Clears every entry, so Back after logout cannot reach owner
                                // screens.
                                popUpTo(0) { inclusive = true }
                                // Avoids stacking a second welcome entry if one is already on top.
                                launchSingleTop = true
                            }
                        },
                        appVersion = platformConfiguration.value.appVersion,
                    )
                },
            )
            // The profile content object gets configuration and controller; the extended profile
            // is its own route.
            composable(
                "profile",
                content = {
                    ProfileRouteContent(container, platformConfiguration, navController)(it)
                },
            )
            // Preferences get only the container.
            composable(
                "preferences",
                content = {
                    PreferencesRouteContent(container)(it)
                },
            )
            // The more menu gets configuration and controller but no container.
            composable(
                "more",
                content = {
                    MoreMenuRouteContent(platformConfiguration, navController)(it)
                },
            )
            // Search gets container, configuration and controller.
            composable(
                "search",
                content = {
                    SearchRouteContent(container, platformConfiguration, navController)(it)
                },
            )
            // The what's-new factory gets container, configuration and controller.
            composable(
                "whatsnew",
                content = {
                    appNavHostWhatsNew(container, platformConfiguration, navController)(it)
                },
            )
            // The first-run tour factory gets container, configuration and controller.
            composable(
                "tour",
                content = {
                    appNavHostFirstRunTour(container, platformConfiguration, navController)(it)
                },
            )
            // Account risk gets only the container.
            composable(
                "accountrisk",
                content = {
                    appNavHostAccountRisk(container)(it)
                },
            )
            // Sign-in history is also reachable from the account-locked screen.
            composable(
                "signinhistory",
                content = {
                    appNavHostSignInHistory(container, platformConfiguration, navController)(it)
                },
            )
            // Storage usage gets container, configuration and controller.
            composable(
                "storage",
                content = {
                    appNavHostStorageUsage(container, platformConfiguration, navController)(it)
                },
            )
            // The payment-failed entry gets container, configuration and controller.
            composable(
                "paymentfailed",
                content = {
                    PaymentFailedEntry(container, platformConfiguration, navController)(it)
                },
            )
            // Record message gets container, configuration and controller.
            composable(
                "recordmessage",
                content = {
                    RecordMessageEntry(container, platformConfiguration, navController)(it)
                },
            )
            // Passkey setup gets container, configuration and controller.
            composable(
                "passkey",
                content = {
                    PasskeySetupEntry(container, platformConfiguration, navController)(it)
                },
            )
            // The GST profile, a billing subroute, gets container and controller.
            composable(
                "billing/gst-profile",
                content = {
                    GstProfileEntry(container, navController)(it)
                },
            )
            // Billing refunds get container and controller.
            composable(
                "billing/refunds",
                content = {
                    BillingRefundsEntry(container, navController)(it)
                },
            )
            // The extended profile gets container and controller.
            composable(
                "profile/extended",
                content = {
                    ExtendedProfileEntry(container, navController)(it)
                },
            )
            // Nominee record assignments get container and controller.
            composable(
                "nominee/record-assignments",
                content = {
                    NomineeRecordAssignmentsDestination(container, navController)(it)
                },
            )
            // Nominee priority gets container and controller.
            composable(
                "nominee/priority",
                content = {
                    NomineePriorityDestination(container, navController)(it)
                },
            )
            // The "concerns" route is served by OwnerConcernsDestination.
            composable(
                "concerns",
                content = {
                    OwnerConcernsDestination(container, navController)(it)
                },
            )
            // Alive history gets container and controller.
            composable(
                "alive/history",
                content = {
                    AliveHistoryDestination(container, navController)(it)
                },
            )
            // The memory export under alive gets container and controller.
            composable(
                "alive/memory-export",
                content = {
                    MemoryExportDestination(container, navController)(it)
                },
            )
            // Identity documents get container and controller.
            composable(
                "identity/documents",
                content = {
                    IdentityDocumentsDestination(container, navController)(it)
                },
            )
            // Estate directives get container and controller.
            composable(
                "estate/directives",
                content = {
                    EstateDirectivesDestination(container, navController)(it)
                },
            )
            // The digital afterlife under legacy gets container and controller.
            composable(
                "legacy/digital-afterlife",
                content = {
                    DigitalAfterlifeDestination(container, navController)(it)
                },
            )
            // Legacy hygiene uses both the object and taxonomy repositories and pops its entry on
            // back.
            composable(
                "legacy/hygiene",
                content = {
                    LegacyHygieneScreen(container.legacyObjectRepository, container.legacyTaxonomyRepository, onBack = PopBackAction(navController))
                },
            )
            // In connections for one legacy object, a missing objectId becomes an empty string.
            composable(
                "legacy/{objectId}/connections",
                arguments = listOf(
                    navArgument("objectId") {
                        // A required string path segment.
                        type = NavType.StringType
                    },
                ),
                content = {
                    LegacyObjectConnectionsScreen(
                        objectId = it.arguments?.getString("objectId").orEmpty(),
                        repository = container.legacyObjectRepository,
                        onBack = PopBackAction(navController),
                    )
                },
            )
            // In liveness, "verification/9/liveness" shows the screen for case 9. An id that does
            // not parse renders nothing, and rememberVaultDek is then never called.
            composable(
                "verification/{caseId}/liveness",
                arguments = listOf(
                    navArgument("caseId") {
                        // Kept as a string so that any segment matches; it is parsed with
                        // toLongOrNull in the content.
                        type = NavType.StringType
                    },
                ),
                content = {
                    it.arguments?.getString("caseId")?.toLongOrNull()?.let { caseId ->
                        NomineeLivenessScreen(
                            repository = container.nomineeLivenessRepository,
                            caseId = caseId,
                            dek = rememberVaultDek(),
                            onBack = PopBackAction(navController),
                        )
                    }
                },
            )
        }
    }
}
