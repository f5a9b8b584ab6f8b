package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.melredor.android.app.AppContainer
import com.melredor.android.core.appgate.SubscriptionGateState
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.feature.auth.OwnerAuthCoordinator
import com.melredor.android.feature.duress.DuressWatch
import com.melredor.android.feature.security.IntegrityLevel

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
    /**
     * This class is itself a (NavGraphBuilder) -> Unit, so an instance can be passed wherever
     * NavHost expects its graph-building lambda. Everything it hands to screens is fixed at
     * construction. hasOwnerSession and localIntegrityLevel are plain values, so a change to
     * either reaches the screens only when a new builder is made and the graph is built again. The
     * MutableState fields behave differently: screens that receive the state object itself share
     * one holder with the caller.
     */
    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        // with() puts the NavGraphBuilder in receiver position so that the composable(...)
        // extension calls below register on it. Routes are plain strings matched against the text
        // used in navigate() calls, so renaming one here without updating its callers leaves those
        // calls with no destination. Every route string must also stay distinct within this graph.
        with(navGraphBuilder) {
            // platformConfiguration.value is read inside each content lambda, not once in invoke.
            // The read therefore happens while the destination composes, and assigning a new
            // configuration to the state recomposes whichever screen is showing. Reading it in
            // invoke and passing the result down would freeze the value that held when the graph
            // was built.
            composable(
                "auth/welcome",
                content = {
                    AuthWelcomeScreen(
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "auth/signup",
                content = {
                    AuthSignupScreen(
                        api = container.auth,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "auth/password-reset",
                content = {
                    AuthPasswordResetScreen(
                        api = container.auth,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "auth/security-setup",
                content = {
                    AuthSecuritySetupScreen(
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                        container = container,
                    )
                },
            )
            // The login screen receives pendingDeepLinkRoute and accountLockedDetail as
            // MutableState objects, not their values, so it can both read and replace them.
            // accountLockedDetail is the same instance passed to "auth/locked" as reason, so a
            // detail written through one screen is the one the other screen shows.
            composable(
                "login",
                content = {
                    LoginScreen(
                        container = container,
                        navController = navController,
                        pendingDeepLinkRoute = pendingDeepLinkRoute,
                        platformConfiguration = platformConfiguration.value,
                        accountLockedSessionReason = accountLockedDetail,
                    )
                },
            )
            // The paywall receives entitlementGate as a MutableState, so anything it assigns is
            // seen by every other holder of that state. hasOwnerSession, by contrast, is the
            // Boolean captured when this builder was constructed, and it does not follow later
            // sign-in changes.
            composable(
                "paywall",
                content = {
                    PaywallScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                        runtimeScope = runtimeScope,
                        authCoordinator = authCoordinator,
                        hasOwnerSession = hasOwnerSession,
                        entitlementGate = entitlementGate,
                    )
                },
            )
            // reason is the same accountLockedDetail state passed to "login". Its type is String?,
            // so it may hold null when no detail was recorded.
            composable(
                "auth/locked",
                content = {
                    AuthLockedScreen(
                        reason = accountLockedDetail,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            // "nomineeportal/login" and "nomineeportal" further down are separate destinations.
            // The literal "/login" segment keeps either one from matching the other.
            composable(
                "nomineeportal/login",
                content = {
                    NomineeportalLoginScreen(
                        container = container,
                        navController = navController,
                        platformConfiguration = platformConfiguration.value,
                    )
                },
            )
            composable(
                "dashboard",
                content = {
                    DashboardScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "feature-unavailable",
                content = {
                    FeatureUnavailableScreen(
                        navController = navController,
                    )
                },
            )
            composable(
                "securitycenter",
                content = {
                    SecuritycenterScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "totp-setup",
                content = {
                    TotpSetupScreen(
                        container = container,
                    )
                },
            )
            composable(
                "watchtower",
                content = {
                    WatchtowerScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "device-security",
                content = {
                    DeviceSecurityScreen(
                        container = container,
                    )
                },
            )
            composable(
                "onboarding",
                content = {
                    OnboardingScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "commandcenter",
                content = {
                    CommandcenterScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "readiness",
                content = {
                    ReadinessScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "asset-insights",
                content = {
                    AssetInsightsScreen(
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "mobile-risk-insights",
                content = {
                    MobileRiskInsightsScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "reports",
                content = {
                    ReportsScreen(
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "estatereport",
                content = {
                    EstatereportScreen(
                        container = container,
                    )
                },
            )
            composable(
                "vault",
                content = {
                    VaultScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            // This literal route and "vault/{itemId}" below can both match the path "vault/add".
            // An item whose id is the text add cannot be told apart from this route by its path
            // alone.
            composable(
                "vault/add",
                content = {
                    VaultAddScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            // itemId is a required path argument: it has no default and is not nullable, so a
            // route with no segment after "vault/" does not match here. A path argument spans
            // exactly one segment, so the caller must URI-encode an id that contains a slash. The
            // parsed value sits in this entry's arguments under "itemId", and that name must match
            // the placeholder in the route exactly.
            composable(
                "vault/{itemId}",
                arguments = listOf(
                    navArgument("itemId") {
                        // StringType keeps the id as text and does no numeric parsing. An id such
                        // as 007 arrives unchanged.
                        type = NavType.StringType
                    },
                ),
                content = {
                    VaultItemIdScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            // The unlock screen is the only destination that receives duressWatch.
            composable(
                "unlock",
                content = {
                    UnlockScreen(
                        container = container,
                        duressWatch = duressWatch,
                        navController = navController,
                    )
                },
            )
            composable(
                "bankaccounts",
                content = {
                    BankaccountsScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "legacyvault",
                content = {
                    LegacyvaultScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "credentials",
                content = {
                    CredentialsScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "property",
                content = {
                    PropertyScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "medical",
                content = {
                    MedicalScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "insurance",
                content = {
                    InsuranceScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "policysync",
                content = {
                    PolicysyncScreen(
                        container = container,
                    )
                },
            )
            composable(
                "coveragegap",
                content = {
                    CoveragegapScreen(
                        container = container,
                    )
                },
            )
            composable(
                "crypto",
                content = {
                    CryptoScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "documents",
                content = {
                    DocumentsScreen(
                        container = container,
                    )
                },
            )
            composable(
                "renewals",
                content = {
                    RenewalsScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "vault-integrity",
                content = {
                    VaultIntegrityScreen(
                        container = container,
                    )
                },
            )
            composable(
                "document-health",
                content = {
                    DocumentHealthScreen(
                        container = container,
                    )
                },
            )
            composable(
                "assets",
                content = {
                    AssetsScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                    )
                },
            )
            composable(
                "asset-health",
                content = {
                    AssetHealthScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "nominees",
                content = {
                    NomineesScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "allocations",
                content = {
                    AllocationsScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "reveal-rules",
                content = {
                    RevealRulesScreen(
                        container = container,
                    )
                },
            )
            composable(
                "disclosurepreview",
                content = {
                    DisclosurepreviewScreen(
                        container = container,
                    )
                },
            )
            composable(
                "legacy-plan",
                content = {
                    LegacyPlanScreen(
                        container = container,
                    )
                },
            )
            composable(
                "smart-scan",
                content = {
                    SmartScanScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "familygraph",
                content = {
                    FamilygraphScreen(
                        container = container,
                        navController = navController,
                        platformConfiguration = platformConfiguration.value,
                    )
                },
            )
            composable(
                "familyoutreach",
                content = {
                    FamilyoutreachScreen(
                        container = container,
                    )
                },
            )
            // outreachToken travels in the path. A token containing "/" or other reserved
            // characters must be URI-encoded before navigate(), or the route will not match.
            composable(
                "outreachack/{outreachToken}",
                arguments = listOf(
                    navArgument("outreachToken") {
                        type = NavType.StringType
                    },
                ),
                content = {
                    OutreachackOutreachTokenScreen(
                        container = container,
                    )
                },
            )
            // esignToken sits in the path like outreachToken, so reserved characters in it must be
            // URI-encoded.
            composable(
                "esignsign/{esignToken}",
                arguments = listOf(
                    navArgument("esignToken") {
                        type = NavType.StringType
                    },
                ),
                content = {
                    EsignsignEsignTokenScreen(
                        container = container,
                    )
                },
            )
            // "recovery" and "keyrelease" are the only destinations given localIntegrityLevel.
            // They receive the value captured at construction, which is not read again on
            // recomposition.
            composable(
                "recovery",
                content = {
                    RecoveryScreen(
                        container = container,
                        localIntegrityLevel = localIntegrityLevel,
                    )
                },
            )
            // approvalToken is a query argument, so the plain route "recovery/approve" still
            // matches this destination. The placeholder name in the query must stay identical to
            // the argument declared below.
            composable(
                "recovery/approve?approvalToken={approvalToken}",
                arguments = listOf(
                    navArgument("approvalToken") {
                        type = NavType.StringType
                        // nullable and defaultValue = null must go together. A null default on a
                        // non-nullable String argument is rejected when the argument is built.
                        // Without a default, the query argument would stop being optional.
                        nullable = true
                        // When the link omits approvalToken, the screen sees null rather than an
                        // empty string. Null is the "no token" case the screen has to handle.
                        defaultValue = null
                    },
                ),
                content = {
                    RecoveryApproveApprovalTokenScreen(
                        container = container,
                    )
                },
            )
            composable(
                "vaultmigration",
                content = {
                    VaultmigrationScreen(
                        container = container,
                    )
                },
            )
            composable(
                "inheritedaccess",
                content = {
                    InheritedaccessScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "keyrelease",
                content = {
                    KeyreleaseScreen(
                        container = container,
                        localIntegrityLevel = localIntegrityLevel,
                    )
                },
            )
            composable(
                "kms",
                content = {
                    KmsScreen(
                        container = container,
                    )
                },
            )
            composable(
                "releasedkeys",
                content = {
                    ReleasedkeysScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "afterloss",
                content = {
                    AfterlossScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "portalclaims",
                content = {
                    PortalclaimsScreen(
                        container = container,
                        navController = navController,
                        platformConfiguration = platformConfiguration.value,
                    )
                },
            )
            // claimId is a required single path segment. "portalclaims" with nothing after it
            // matches the list route above, not this one.
            composable(
                "portalclaims/{claimId}",
                arguments = listOf(
                    navArgument("claimId") {
                        type = NavType.StringType
                    },
                ),
                content = {
                    PortalclaimsClaimIdScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            // invitationToken is optional in the same way as approvalToken. "nominee/invitation"
            // alone opens the screen with a null token.
            composable(
                "nominee/invitation?invitationToken={invitationToken}",
                arguments = listOf(
                    navArgument("invitationToken") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = null
                    },
                ),
                content = {
                    NomineeInvitationInvitationTokenScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "releaserequests",
                content = {
                    ReleaserequestsScreen(
                        container = container,
                    )
                },
            )
            composable(
                "portalsurface",
                content = {
                    PortalsurfaceScreen(
                        container = container,
                    )
                },
            )
            // representativeId is required and must fit in one path segment, so the caller encodes
            // any slash it contains.
            composable(
                "guardiansignin/{representativeId}",
                arguments = listOf(
                    navArgument("representativeId") {
                        type = NavType.StringType
                    },
                ),
                content = {
                    GuardiansigninRepresentativeIdScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            // ownerUserId is required and spans exactly one path segment; encode it before
            // building the route.
            composable(
                "executorportal/{ownerUserId}",
                arguments = listOf(
                    navArgument("ownerUserId") {
                        type = NavType.StringType
                    },
                ),
                content = {
                    ExecutorportalOwnerUserIdScreen(
                        container = container,
                    )
                },
            )
            composable(
                "recoveryenvelopes",
                content = {
                    RecoveryenvelopesScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "disclosurepolicy",
                content = {
                    DisclosurepolicyScreen(
                        container = container,
                    )
                },
            )
            composable(
                "esign",
                content = {
                    EsignScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "captable",
                content = {
                    CaptableScreen(
                        container = container,
                    )
                },
            )
            composable(
                "disclosurepackage",
                content = {
                    DisclosurepackageScreen(
                        container = container,
                    )
                },
            )
            composable(
                "portallegacy",
                content = {
                    PortallegacyScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "portalplaybooks",
                content = {
                    PortalplaybooksScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "knowledge",
                content = {
                    KnowledgeScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "lifeadmin",
                content = {
                    LifeadminScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "legacyinstitutions",
                content = {
                    LegacyinstitutionsScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "travelshield",
                content = {
                    TravelshieldScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "aiassistant",
                content = {
                    AiassistantScreen(
                        container = container,
                    )
                },
            )
            composable(
                "portalgraph",
                content = {
                    PortalgraphScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "portalreleaserequests",
                content = {
                    PortalreleaserequestsScreen(
                        container = container,
                    )
                },
            )
            composable(
                "ownerdecisions",
                content = {
                    OwnerdecisionsScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "documentroom",
                content = {
                    DocumentroomScreen(
                        container = container,
                    )
                },
            )
            composable(
                "memoryvault",
                content = {
                    MemoryvaultScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "familycenter",
                content = {
                    FamilycenterScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "nomineeportal",
                content = {
                    NomineeportalScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "verification",
                content = {
                    VerificationScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            // "verifyemail" alone matches with token = null. This screen receives authCoordinator
            // instead of container; the same coordinator instance also goes to "paywall" and
            // "settings".
            composable(
                "verifyemail?token={token}",
                arguments = listOf(
                    navArgument("token") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = null
                    },
                ),
                content = {
                    VerifyemailTokenScreen(
                        coordinator = authCoordinator,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "emergency",
                content = {
                    EmergencyScreen(
                        container = container,
                    )
                },
            )
            composable(
                "breakglass",
                content = {
                    BreakglassScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "emergency-contacts",
                content = {
                    EmergencyContactsScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "pet-care",
                content = {
                    PetCareScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "referrals",
                content = {
                    ReferralsScreen(
                        container = container,
                    )
                },
            )
            composable(
                "duress-passcode",
                content = {
                    DuressPasscodeScreen(
                        container = container,
                    )
                },
            )
            composable(
                "about",
                content = {
                    AboutScreen(
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "about/shutdown",
                content = {
                    AboutShutdownScreen(
                        navController = navController,
                    )
                },
            )
            composable(
                "legacyinbox",
                content = {
                    LegacyinboxScreen(
                        container = container,
                    )
                },
            )
            composable(
                "executor",
                content = {
                    ExecutorScreen(
                        container = container,
                    )
                },
            )
            composable(
                "digitalexecutor",
                content = {
                    DigitalexecutorScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "vehicles",
                content = {
                    VehiclesScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            // objectId here and in "legacy/{objectId}/connections" share a name but belong to
            // separate routes. Each back stack entry carries only the value parsed from its own
            // route.
            composable(
                "vehicles/{objectId}",
                arguments = listOf(
                    navArgument("objectId") {
                        type = NavType.StringType
                    },
                ),
                content = {
                    VehiclesObjectIdScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "ownershiptransfer",
                content = {
                    OwnershiptransferScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "livingshares",
                content = {
                    LivingsharesScreen(
                        container = container,
                    )
                },
            )
            composable(
                "contacts",
                content = {
                    ContactsScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "contacts/advisers",
                content = {
                    ContactsAdvisersScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "notifications",
                content = {
                    NotificationsScreen(
                        container = container,
                    )
                },
            )
            composable(
                "notificationpreferences",
                content = {
                    NotificationpreferencesScreen(
                        container = container,
                    )
                },
            )
            composable(
                "reminders",
                content = {
                    RemindersScreen(
                        container = container,
                    )
                },
            )
            composable(
                "rules",
                content = {
                    RulesScreen(
                        container = container,
                    )
                },
            )
            composable(
                "lifecheck",
                content = {
                    LifecheckScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            // "settings/alive-signals" is a literal route of its own and does not pass through
            // "settings" first.
            composable(
                "settings/alive-signals",
                content = {
                    SettingsAliveSignalsScreen(
                        container = container,
                    )
                },
            )
            composable(
                "incapacity",
                content = {
                    IncapacityScreen(
                        container = container,
                    )
                },
            )
            composable(
                "devices",
                content = {
                    DevicesScreen(
                        container = container,
                    )
                },
            )
            composable(
                "pushdevices",
                content = {
                    PushdevicesScreen(
                        container = container,
                    )
                },
            )
            composable(
                "backup",
                content = {
                    BackupScreen(
                        container = container,
                    )
                },
            )
            composable(
                "vault-review",
                content = {
                    VaultReviewScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            // recover is a Boolean query argument that defaults to false. "recoveryphrase" alone
            // opens with recover = false, and "recoveryphrase?recover=true" turns it on. Text
            // other than true or false is not a valid BoolType value.
            composable(
                "recoveryphrase?recover={recover}",
                arguments = listOf(
                    navArgument("recover") {
                        // BoolType cannot be nullable, so false, not null, is what an absent
                        // recover looks like.
                        type = NavType.BoolType
                        defaultValue = false
                    },
                ),
                content = {
                    RecoveryphraseRecoverScreen(
                        container = container,
                    )
                },
            )
            composable(
                "wishes",
                content = {
                    WishesScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "wishes/letter-of-intent",
                content = {
                    WishesLetterOfIntentScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "wealthmap",
                content = {
                    WealthmapScreen(
                        container = container,
                    )
                },
            )
            composable(
                "founderplans",
                content = {
                    FounderplansScreen(
                        container = container,
                    )
                },
            )
            composable(
                "playbooks",
                content = {
                    PlaybooksScreen(
                        container = container,
                    )
                },
            )
            composable(
                "gifts",
                content = {
                    GiftsScreen(
                        container = container,
                    )
                },
            )
            // "assetinsights" and "asset-insights" above are different route strings bound to
            // different screens. Callers must use the exact spelling of the one they mean.
            composable(
                "assetinsights",
                content = {
                    AssetinsightsScreen(
                        container = container,
                    )
                },
            )
            composable(
                "jurisdiction",
                content = {
                    JurisdictionScreen(
                        container = container,
                    )
                },
            )
            composable(
                "willitems",
                content = {
                    WillitemsScreen(
                        container = container,
                    )
                },
            )
            composable(
                "trusts",
                content = {
                    TrustsScreen(
                        container = container,
                    )
                },
            )
            composable(
                "household",
                content = {
                    HouseholdScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "aireviews",
                content = {
                    AireviewsScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            // "aireview/contradictions" does not share a prefix with "aireviews"; they are
            // unrelated routes.
            composable(
                "aireview/contradictions",
                content = {
                    AiReviewContradictionsScreen()
                },
            )
            composable(
                "scimgroups",
                content = {
                    ScimgroupsScreen(
                        container = container,
                    )
                },
            )
            composable(
                "willworkspace",
                content = {
                    WillworkspaceScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "legalheirs",
                content = {
                    LegalheirsScreen(
                        container = container,
                    )
                },
            )
            composable(
                "farewell",
                content = {
                    FarewellScreen(
                        container = container,
                    )
                },
            )
            composable(
                "consent",
                content = {
                    ConsentScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "consent/others",
                content = {
                    ConsentOthersScreen(
                        navController = navController,
                    )
                },
            )
            composable(
                "terms",
                content = {
                    TermsScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "datarights",
                content = {
                    DatarightsScreen(
                        container = container,
                    )
                },
            )
            composable(
                "audit",
                content = {
                    AuditScreen(
                        container = container,
                    )
                },
            )
            composable(
                "billing",
                content = {
                    BillingScreen(
                        container = container,
                    )
                },
            )
            composable(
                "developer",
                content = {
                    DeveloperScreen(
                        container = container,
                    )
                },
            )
            composable(
                "escalations",
                content = {
                    EscalationsScreen(
                        container = container,
                    )
                },
            )
            composable(
                "workflows",
                content = {
                    WorkflowsScreen(
                        container = container,
                    )
                },
            )
            composable(
                "chat",
                content = {
                    ChatScreen(
                        container = container,
                    )
                },
            )
            // traceId is optional. "support" alone opens the screen with traceId = null, so the
            // screen must cope with having no trace to show.
            composable(
                "support?traceId={traceId}",
                arguments = listOf(
                    navArgument("traceId") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = null
                    },
                ),
                content = {
                    SupportTraceIdScreen(
                        container = container,
                    )
                },
            )
            composable(
                "settings",
                content = {
                    SettingsScreen(
                        container = container,
                        coordinator = authCoordinator,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "profile",
                content = {
                    ProfileScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "preferences",
                content = {
                    PreferencesScreen(
                        container = container,
                    )
                },
            )
            composable(
                "more",
                content = {
                    MoreScreen(
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "search",
                content = {
                    SearchScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "whatsnew",
                content = {
                    WhatsnewScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "tour",
                content = {
                    TourScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "accountrisk",
                content = {
                    AccountriskScreen(
                        container = container,
                    )
                },
            )
            composable(
                "signinhistory",
                content = {
                    SigninhistoryScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "storage",
                content = {
                    StorageScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "paymentfailed",
                content = {
                    PaymentfailedScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "recordmessage",
                content = {
                    RecordmessageScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            composable(
                "passkey",
                content = {
                    PasskeyScreen(
                        container = container,
                        platformConfiguration = platformConfiguration.value,
                        navController = navController,
                    )
                },
            )
            // "billing/gst-profile" and "billing/refunds" are literal sub-paths with no arguments,
            // so they never collide with "billing".
            composable(
                "billing/gst-profile",
                content = {
                    BillingGstProfileScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "billing/refunds",
                content = {
                    BillingRefundsScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "profile/extended",
                content = {
                    ProfileExtendedScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "nominee/record-assignments",
                content = {
                    NomineeRecordAssignmentsScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "nominee/priority",
                content = {
                    NomineePriorityScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "concerns",
                content = {
                    ConcernsScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "alive/history",
                content = {
                    AliveHistoryScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "alive/memory-export",
                content = {
                    AliveMemoryExportScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "identity/documents",
                content = {
                    IdentityDocumentsScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "estate/directives",
                content = {
                    EstateDirectivesScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "legacy/digital-afterlife",
                content = {
                    LegacyDigitalAfterlifeScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            composable(
                "legacy/hygiene",
                content = {
                    LegacyHygieneScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            // objectId sits in the middle of the path. "legacy/x/connections" matches with
            // objectId = "x", and the trailing "/connections" segment must be present for this
            // route to match.
            composable(
                "legacy/{objectId}/connections",
                arguments = listOf(
                    navArgument("objectId") {
                        type = NavType.StringType
                    },
                ),
                content = {
                    LegacyObjectIdConnectionsScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
            // caseId sits between two literal segments, so "verification/abc/liveness" yields
            // caseId = "abc". The plain "verification" route above stays a separate destination.
            composable(
                "verification/{caseId}/liveness",
                arguments = listOf(
                    navArgument("caseId") {
                        type = NavType.StringType
                    },
                ),
                content = {
                    VerificationCaseIdLivenessScreen(
                        container = container,
                        navController = navController,
                    )
                },
            )
        }
    }
}
