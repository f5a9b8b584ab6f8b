/*
 * Builds the fixed registry of customer features and excluded surfaces, and offers lookups over
 * it. Four builders (nativeFeature, metadataFeature, swaggerFeature, cryptoFeature) each fix a
 * contract readiness, and two of them also force action statuses. All four pass through feature()
 * into the MelreDorFeature constructor, whose checks run while the catalog object initializes.
 * customerFeatures is sorted by phase order, then wireName, and every later property and lookup
 * reads that sorted list. The derived properties are computed once, in declaration order, so each
 * must stay below the values it reads.
 */
package com.melredor.android.core.feature

import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.EndpointFamily
import java.util.Locale

/**
 * Builds a NativeOnly feature, the only readiness that MelreDorFeature ties to an empty endpoint
 * family set, so passing any endpointFamilies here makes the constructor throw. The defaults give
 * an Owner feature reachable without a session, with a single Open action marked NeedsNativeUi.
 * For example, ONBOARDING ends up with roles {Owner}, scopes {Unauthenticated} and one action
 * Open/"Open"/NeedsNativeUi. Unlike swaggerFeature and cryptoFeature, this builder passes statuses
 * through unchanged. A NativeReady action would therefore reach the constructor as given and be
 * rejected if NativeOnly does not allow payload DTOs. routeHints has no default and becomes
 * sourceRoutes.
 */
private fun nativeFeature(
    id: MelreDorFeatureId,
    displayName: String,
    phase: MelreDorNativePhase,
    roles: Set<MelreDorFeatureRole> = setOf(MelreDorFeatureRole.Owner),
    sessionScopes: Set<AuthScope> = setOf(AuthScope.Unauthenticated),
    endpointFamilies: Set<EndpointFamily> = emptySet(),
    actions: Set<MelreDorFeatureAction> = actionSet(FeatureActionKind.Open, status = FeatureFlowStatus.NeedsNativeUi),
    routeHints: Set<String>,
    notes: String? = null,
): MelreDorFeature = feature(
    id = id,
    title = displayName,
    phase = phase,
    roles = roles,
    authScopes = sessionScopes,
    families = endpointFamilies,
    contractReadiness = FeatureContractReadiness.NativeOnly,
    actions = actions,
    routes = routeHints,
    notes = notes,
)

/**
 * Action statuses are kept as given. The NativeReady check in MelreDorFeature still applies under
 * MetadataOnlyNoDto.
 */
internal fun metadataFeature(
    id: MelreDorFeatureId,
    displayName: String,
    phase: MelreDorNativePhase,
    roles: Set<MelreDorFeatureRole> = setOf(MelreDorFeatureRole.Owner),
    sessionScopes: Set<AuthScope> = setOf(AuthScope.OwnerBearer),
    endpointFamilies: Set<EndpointFamily>,
    actions: Set<MelreDorFeatureAction>,
    routeHints: Set<String>,
    notes: String? = null,
): MelreDorFeature = feature(
    id = id,
    title = displayName,
    phase = phase,
    roles = roles,
    authScopes = sessionScopes,
    families = endpointFamilies,
    contractReadiness = FeatureContractReadiness.MetadataOnlyNoDto,
    actions = actions,
    routes = routeHints,
    notes = notes,
)

/**
 * Every action status passed in is replaced by allowedStatus.
 */
private fun swaggerFeature(
    id: MelreDorFeatureId,
    displayName: String,
    phase: MelreDorNativePhase,
    endpointFamilies: Set<EndpointFamily>,
    actions: Set<MelreDorFeatureAction>,
    routeHints: Set<String>,
    roles: Set<MelreDorFeatureRole> = setOf(MelreDorFeatureRole.Owner),
    sessionScopes: Set<AuthScope> = setOf(AuthScope.OwnerBearer),
    allowedStatus: FeatureFlowStatus = FeatureFlowStatus.BlockedByContractVerification,
    notes: String? = null,
): MelreDorFeature = feature(
    id = id,
    title = displayName,
    phase = phase,
    roles = roles,
    authScopes = sessionScopes,
    families = endpointFamilies,
    contractReadiness = FeatureContractReadiness.SwaggerRequiredBeforeDto,
    actions = actions.withStatus(allowedStatus),
    routes = routeHints,
    notes = notes,
)

/**
 * Builds an owner-only feature with roles fixed to {Owner} and scopes fixed to {OwnerBearer}.
 * Callers cannot widen either, so the owner-only scope check in MelreDorFeature always passes.
 * Readiness is SwaggerRequiredBeforeDto, and every action is rewritten to
 * BlockedByCryptoValidation whatever status the caller set. For example, LIVING_SHARES passes
 * three actions that already carry that status, and they come out equal. Because no action can end
 * up NativeReady, the ready-without-contract check cannot fire for these entries. endpointFamilies
 * is not checked here, so WebAdmin or BackendInternal would still make the constructor throw.
 */
internal fun cryptoFeature(
    id: MelreDorFeatureId,
    displayName: String,
    phase: MelreDorNativePhase,
    endpointFamilies: Set<EndpointFamily>,
    actions: Set<MelreDorFeatureAction>,
    routeHints: Set<String>,
    notes: String? = null,
): MelreDorFeature = feature(
    id = id,
    title = displayName,
    phase = phase,
    roles = setOf(MelreDorFeatureRole.Owner),
    authScopes = setOf(AuthScope.OwnerBearer),
    families = endpointFamilies,
    contractReadiness = FeatureContractReadiness.SwaggerRequiredBeforeDto,
    actions = actions.withStatus(FeatureFlowStatus.BlockedByCryptoValidation),
    routes = routeHints,
    notes = notes,
)

/**
 * Single path from the four builders into MelreDorFeature. It only renames parameters (authScopes
 * to sessionScopes, families to endpointFamilies, routes to sourceRoutes) and passes every
 * argument through unchanged. All validation therefore happens in the MelreDorFeature init block,
 * so an invalid catalog entry fails when this call runs during catalog initialization, not at
 * lookup time. It has no defaults, so each builder must supply routes and notes explicitly. Being
 * private and top-level, it is separate from the catalog object's feature(id), which takes a
 * single id and returns a nullable lookup result.
 */
private fun feature(
    id: MelreDorFeatureId,
    title: String,
    phase: MelreDorNativePhase,
    roles: Set<MelreDorFeatureRole>,
    authScopes: Set<AuthScope>,
    families: Set<EndpointFamily>,
    contractReadiness: FeatureContractReadiness,
    actions: Set<MelreDorFeatureAction>,
    routes: Set<String>,
    notes: String?,
): MelreDorFeature = MelreDorFeature(
    id = id,
    title = title,
    phase = phase,
    roles = roles,
    sessionScopes = authScopes,
    endpointFamilies = families,
    contractReadiness = contractReadiness,
    actions = actions,
    sourceRoutes = routes,
    notes = notes,
)

/**
 * Returns a new five-action set: Create, Read, Update, Delete and Release, in that order, with
 * labels "Create", "Read", "Update", "Delete" and "Release", all marked BlockedByCryptoValidation.
 * The seven vault entries use it: banking, property, insurance, medical, credentials, crypto and
 * knowledge. Each call builds its own set, so no two entries hold the same set object. Those
 * entries go through cryptoFeature, which rewrites every status to BlockedByCryptoValidation
 * anyway, so the status set here matches the final value rather than deciding it.
 */
internal fun secureVaultActions(): Set<MelreDorFeatureAction> = actionSet(
    FeatureActionKind.Create,
    FeatureActionKind.Read,
    FeatureActionKind.Update,
    FeatureActionKind.Delete,
    FeatureActionKind.Release,
    status = FeatureFlowStatus.BlockedByCryptoValidation,
)

/**
 * Maps each kind to one action with the shared status and collects the actions into a
 * LinkedHashSet, so the set keeps vararg order. Because MelreDorFeatureAction is a data class,
 * repeating a kind produces equal actions that collapse: actionSet(Open, Open) has size 1. Calling
 * it with no kinds returns an empty set, which MelreDorFeature rejects. With the default status,
 * actionSet(Read, Update) in OWNER_PROFILE gives Read and Update both as
 * BlockedByContractVerification, and metadataFeature keeps that status. Locale.ROOT makes labels
 * the same under every device locale; for example, Download becomes "Download".
 */
internal fun actionSet(
    vararg kinds: FeatureActionKind,
    status: FeatureFlowStatus = FeatureFlowStatus.BlockedByContractVerification,
): Set<MelreDorFeatureAction> = kinds.mapTo(linkedSetOf()) { kind ->
    MelreDorFeatureAction(
        kind = kind,
        // Label is the enum name lowercased with its first letter capitalized.
        label = kind.name.lowercase(Locale.ROOT).replaceFirstChar { it.uppercase(Locale.ROOT) },
        status = status,
    )
}

/**
 * Returns new actions in the receiver's order, keeping kind and label and replacing only status;
 * the receiver itself is not modified. Data-class equality covers all three fields, so actions
 * that differed only by status become equal after the copy and collapse. For example,
 * Read/"Read"/NeedsNativeUi and Read/"Read"/NativeReady, both rewritten to
 * BlockedByContractVerification, give one element. swaggerFeature calls this with allowedStatus:
 * BILLING_CHECKOUT's Pay and Verify are built with the default BlockedByContractVerification and
 * end up ExternalProviderRequired. PAYWALL's explicit status on actionSet is overwritten the same
 * way.
 */
private fun Set<MelreDorFeatureAction>.withStatus(
    status: FeatureFlowStatus,
): Set<MelreDorFeatureAction> = mapTo(linkedSetOf()) { action -> action.copy(status = status) }

/**
 * A Kotlin object, so its properties are initialized once, in declaration order, the first time
 * the object is accessed. If any catalog entry breaks a MelreDorFeature rule, that first access
 * fails. On the JVM, the constructor's IllegalArgumentException surfaces as an
 * ExceptionInInitializerError, and later accesses in the same process fail as well. Collections
 * are exposed as read-only List and Set types, and the lookup functions return a newly filtered
 * list on each call.
 */
object MelreDorFeatureCatalog {
    /**
     * Each entry is built, and so validated, before sorting, and its position in this list has no
     * effect on the final order. Sorting is by phase.order ascending, then id.wireName. For
     * example, ACCOUNT_DELETION and ACTIVITY_AUDIT both use SupportBillingAndSettings, so their
     * relative order comes from comparing their wireName strings. sortedWith is stable, so source
     * order survives only for exact ties on both keys. Duplicate ids are not rejected here:
     * feature(id) would return whichever sorts first, and featureIds would hold one copy. No entry
     * uses NativeReady, so the ready-without-verified-contract check passes for every current
     * entry.
     */
    val customerFeatures: List<MelreDorFeature> = listOf(
        nativeFeature(
            id = MelreDorFeatureId.ONBOARDING,
            displayName = "Onboarding",
            phase = MelreDorNativePhase.Foundation,
            routeHints = setOf("/onboarding", "/features"),
        ),
        metadataFeature(
            id = MelreDorFeatureId.ACCOUNT_REGISTRATION,
            displayName = "Account registration",
            phase = MelreDorNativePhase.AuthAndTrust,
            sessionScopes = setOf(AuthScope.Unauthenticated),
            endpointFamilies = setOf(EndpointFamily.AuthSession),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Verify),
            routeHints = setOf("/auth/signup", "/auth/consent"),
        ),
        metadataFeature(
            id = MelreDorFeatureId.EMAIL_OTP_VERIFICATION,
            displayName = "Email and OTP verification",
            phase = MelreDorNativePhase.AuthAndTrust,
            sessionScopes = setOf(AuthScope.Unauthenticated),
            endpointFamilies = setOf(EndpointFamily.AuthSession),
            actions = actionSet(FeatureActionKind.Verify),
            routeHints = setOf("/auth/verify-otp"),
        ),
        metadataFeature(
            id = MelreDorFeatureId.OWNER_LOGIN_MFA,
            displayName = "Owner login and MFA",
            phase = MelreDorNativePhase.AuthAndTrust,
            sessionScopes = setOf(AuthScope.Unauthenticated),
            endpointFamilies = setOf(EndpointFamily.AuthSession),
            actions = actionSet(FeatureActionKind.Open, FeatureActionKind.Verify),
            routeHints = setOf("/auth/login"),
        ),
        metadataFeature(
            id = MelreDorFeatureId.PASSWORD_RECOVERY,
            displayName = "Password recovery",
            phase = MelreDorNativePhase.AuthAndTrust,
            sessionScopes = setOf(AuthScope.Unauthenticated),
            endpointFamilies = setOf(EndpointFamily.AuthSession),
            actions = actionSet(FeatureActionKind.Recover, FeatureActionKind.Verify),
            routeHints = setOf("/auth/forgot-password", "/auth/reset-password"),
        ),
        metadataFeature(
            id = MelreDorFeatureId.RECOVERY_PHRASE,
            displayName = "Recovery phrase",
            phase = MelreDorNativePhase.AuthAndTrust,
            endpointFamilies = setOf(EndpointFamily.AuthSession),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Recover, FeatureActionKind.Verify),
            routeHints = setOf("/auth/recovery-method", "/auth/reset-vault"),
        ),
        metadataFeature(
            id = MelreDorFeatureId.SECURITY_SETUP,
            displayName = "Security setup",
            phase = MelreDorNativePhase.AuthAndTrust,
            endpointFamilies = setOf(EndpointFamily.AuthSession, EndpointFamily.DeviceTrust),
            actions = actionSet(FeatureActionKind.Configure, FeatureActionKind.Verify),
            routeHints = setOf("/auth/security-setup", "/security/overview"),
        ),
        metadataFeature(
            id = MelreDorFeatureId.BIOMETRIC_UNLOCK,
            displayName = "Biometric unlock",
            phase = MelreDorNativePhase.AuthAndTrust,
            sessionScopes = setOf(AuthScope.Unauthenticated, AuthScope.OwnerBearer),
            endpointFamilies = setOf(EndpointFamily.AuthSession, EndpointFamily.DeviceTrust),
            actions = actionSet(FeatureActionKind.Configure, FeatureActionKind.Verify),
            routeHints = setOf("/security/device-verify"),
        ),
        metadataFeature(
            id = MelreDorFeatureId.DEVICE_TRUST,
            displayName = "Trusted devices",
            phase = MelreDorNativePhase.AuthAndTrust,
            endpointFamilies = setOf(EndpointFamily.DeviceTrust),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Update, FeatureActionKind.Revoke),
            routeHints = setOf("/settings/devices", "/security/device-verify"),
        ),
        metadataFeature(
            id = MelreDorFeatureId.OWNER_PROFILE,
            displayName = "Owner profile",
            phase = MelreDorNativePhase.OwnerIdentity,
            endpointFamilies = setOf(EndpointFamily.OwnerProfile),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Update),
            routeHints = setOf("/profile"),
            notes = "Android maps owner self-profile read/update and inline avatar metadata from identity-bundle; DTOs and UI remain blocked pending required-field and subject-id verification.",
        ),
        metadataFeature(
            id = MelreDorFeatureId.PREFERENCES,
            displayName = "Preferences",
            phase = MelreDorNativePhase.OwnerIdentity,
            endpointFamilies = setOf(EndpointFamily.OwnerProfile, EndpointFamily.Notifications),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Update),
            routeHints = setOf("/settings"),
            notes = "Android maps owner identity preferences metadata and keeps notification preference DTOs separate from profile DTOs until controller schemas are verified.",
        ),
        metadataFeature(
            id = MelreDorFeatureId.CONTACTS,
            displayName = "Contacts",
            phase = MelreDorNativePhase.OwnerIdentity,
            endpointFamilies = setOf(EndpointFamily.ContactsNominees),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Read, FeatureActionKind.Update, FeatureActionKind.Delete),
            routeHints = setOf("/contacts/add", "/contacts/[id]", "/(tabs)/contacts"),
            notes = "Android maps owner contact CRUD as raw identity-bundle metadata with owner UUID path guards and Long contact ids; DTOs and UI remain blocked pending raw fixtures.",
        ),
        swaggerFeature(
            id = MelreDorFeatureId.WELFARE_CONTACTS,
            displayName = "Welfare contacts",
            phase = MelreDorNativePhase.OwnerIdentity,
            endpointFamilies = setOf(EndpointFamily.ContactsNominees, EndpointFamily.AliveCheck),
            actions = actionSet(FeatureActionKind.Configure, FeatureActionKind.Notify),
            routeHints = setOf("/settings/welfare-contacts", "/auth/recovery-contacts"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.WELFARE_CHECKS,
            displayName = "Welfare checks",
            phase = MelreDorNativePhase.InheritanceAndVerification,
            endpointFamilies = setOf(EndpointFamily.AliveCheck, EndpointFamily.ContactsNominees),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Notify, FeatureActionKind.Verify),
            routeHints = setOf("/settings/welfare-contacts"),
            notes = "Reference service uses /alive/welfare-contacts and /alive/welfare-checks; accountless response tokens need controller verification before DTOs.",
        ),
        metadataFeature(
            id = MelreDorFeatureId.NOMINEES,
            displayName = "Nominees",
            phase = MelreDorNativePhase.OwnerIdentity,
            endpointFamilies = setOf(EndpointFamily.ContactsNominees),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Read, FeatureActionKind.Update, FeatureActionKind.Revoke),
            routeHints = setOf("/nominee", "/profile"),
            notes = "Android maps owner nominee CRUD as raw identity-bundle metadata, keeps Long nominee CRUD ids separate from nominee publicId UUIDs, and leaves nominee portal/grant/release flows parked.",
        ),
        metadataFeature(
            id = MelreDorFeatureId.EXECUTOR_SETUP,
            displayName = "Executor setup",
            phase = MelreDorNativePhase.InheritanceAndVerification,
            endpointFamilies = setOf(EndpointFamily.ControlledDisclosure, EndpointFamily.ContactsNominees, EndpointFamily.NomineePortal),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Configure, FeatureActionKind.Revoke),
            routeHints = setOf("/executor/setup", "/executor/dashboard", "/executor/fallback"),
            notes = "Android maps owner `/nominee/executor` config and task metadata only; executor portal OTP/session routes stay separate and DTOs remain blocked.",
        ),
        metadataFeature(
            id = MelreDorFeatureId.EXECUTOR_PORTAL,
            displayName = "Executor portal",
            phase = MelreDorNativePhase.PortalAccess,
            roles = setOf(MelreDorFeatureRole.NomineePortal),
            sessionScopes = setOf(AuthScope.Unauthenticated, AuthScope.PortalBearer),
            endpointFamilies = setOf(EndpointFamily.NomineePortal, EndpointFamily.ContactsNominees),
            actions = actionSet(FeatureActionKind.Open, FeatureActionKind.Read, FeatureActionKind.Verify),
            routeHints = setOf("/executor/dashboard", "/executor/fallback"),
            notes = "Executor accountless/portal contract is tracked separately from owner executor setup until gateway auth is verified.",
        ),
        metadataFeature(
            id = MelreDorFeatureId.EMERGENCY_ACCESS,
            displayName = "Emergency access",
            phase = MelreDorNativePhase.InheritanceAndVerification,
            endpointFamilies = setOf(EndpointFamily.ControlledDisclosure, EndpointFamily.ContactsNominees, EndpointFamily.CryptoKeyRelease),
            actions = actionSet(FeatureActionKind.Configure, FeatureActionKind.Release, FeatureActionKind.Revoke),
            routeHints = setOf("/emergency-access"),
            notes = "Android maps owner emergency-access setup/revoke metadata only; public break-glass and wrapped-key DTOs stay parked behind controlled-disclosure and crypto fixture gates.",
        ),
        cryptoFeature(
            id = MelreDorFeatureId.LIVING_SHARES,
            displayName = "Living shares",
            phase = MelreDorNativePhase.InheritanceAndVerification,
            endpointFamilies = setOf(EndpointFamily.ControlledDisclosure, EndpointFamily.CryptoKeyRelease, EndpointFamily.ContactsNominees),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Revoke, FeatureActionKind.Release, status = FeatureFlowStatus.BlockedByCryptoValidation),
            routeHints = setOf("/living-shares"),
            notes = "Owner living-share routes are indexed as metadata, but wrapped-key payloads and release-code behavior stay blocked until crypto fixture parity closes.",
        ),
        metadataFeature(
            id = MelreDorFeatureId.OWNERSHIP_TRANSFER_OWNER,
            displayName = "Owner-initiated ownership transfer",
            phase = MelreDorNativePhase.InheritanceAndVerification,
            endpointFamilies = setOf(EndpointFamily.ControlledDisclosure, EndpointFamily.CryptoKeyRelease, EndpointFamily.NomineePortal, EndpointFamily.ContactsNominees),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Transfer, FeatureActionKind.Cancel),
            routeHints = setOf("/ownership-transfer", "/ownership-transfer/initiate"),
            notes = "Backend `/nominee/ownership-transfer/**` is owner OAuth and metadata-only for Android; wrappedPayload, transfer-code local unwrap, and accept-party authorization remain drift-gated.",
        ),
        swaggerFeature(
            id = MelreDorFeatureId.VAULT_HOME,
            displayName = "Vault home",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.VaultDocuments),
            actions = actionSet(FeatureActionKind.Open, FeatureActionKind.Read),
            routeHints = setOf("/(tabs)/vault", "/vault"),
        ),
        cryptoFeature(
            id = MelreDorFeatureId.VAULT_ITEM_MANAGEMENT,
            displayName = "Vault item management",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.VaultDocuments, EndpointFamily.CryptoKeyRelease),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Read, FeatureActionKind.Update, FeatureActionKind.Delete, status = FeatureFlowStatus.BlockedByCryptoValidation),
            routeHints = setOf("/vault/add", "/vault/[id]"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.SMART_UPLOAD,
            displayName = "Smart upload",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.VaultDocuments, EndpointFamily.MobileEnhanced),
            actions = actionSet(FeatureActionKind.Upload, FeatureActionKind.Review),
            routeHints = setOf("/smart-upload"),
            allowedStatus = FeatureFlowStatus.ExternalProviderRequired,
        ),
        cryptoFeature(
            id = MelreDorFeatureId.DOCUMENT_VAULT,
            displayName = "Document vault",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.VaultDocuments, EndpointFamily.CryptoKeyRelease),
            actions = actionSet(FeatureActionKind.Upload, FeatureActionKind.Download, FeatureActionKind.Update, FeatureActionKind.Delete, status = FeatureFlowStatus.BlockedByCryptoValidation),
            routeHints = setOf("/legal/document-generator", "/smart-upload"),
        ),
        cryptoFeature(
            id = MelreDorFeatureId.BANKING_VAULT,
            displayName = "Banking vault",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.VaultDocuments, EndpointFamily.CryptoKeyRelease),
            actions = secureVaultActions(),
            routeHints = setOf("/banking-vault"),
        ),
        cryptoFeature(
            id = MelreDorFeatureId.PROPERTY_VAULT,
            displayName = "Property vault",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.VaultDocuments, EndpointFamily.CryptoKeyRelease),
            actions = secureVaultActions(),
            routeHints = setOf("/property-vault"),
        ),
        cryptoFeature(
            id = MelreDorFeatureId.INSURANCE_VAULT,
            displayName = "Insurance vault",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.VaultDocuments, EndpointFamily.CryptoKeyRelease),
            actions = secureVaultActions(),
            routeHints = setOf("/insurance-vault"),
        ),
        cryptoFeature(
            id = MelreDorFeatureId.MEDICAL_VAULT,
            displayName = "Medical vault",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.VaultDocuments, EndpointFamily.CryptoKeyRelease),
            actions = secureVaultActions(),
            routeHints = setOf("/medical-vault"),
        ),
        cryptoFeature(
            id = MelreDorFeatureId.CREDENTIALS_VAULT,
            displayName = "Credentials vault",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.VaultDocuments, EndpointFamily.CryptoKeyRelease),
            actions = secureVaultActions(),
            routeHints = setOf("/credentials-vault"),
        ),
        cryptoFeature(
            id = MelreDorFeatureId.CRYPTO_VAULT,
            displayName = "Crypto vault",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.VaultDocuments, EndpointFamily.CryptoKeyRelease),
            actions = secureVaultActions(),
            routeHints = setOf("/crypto-vault"),
        ),
        cryptoFeature(
            id = MelreDorFeatureId.KNOWLEDGE_VAULT,
            displayName = "Knowledge vault",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.VaultDocuments, EndpointFamily.CryptoKeyRelease),
            actions = secureVaultActions(),
            routeHints = setOf("/knowledge-vault"),
        ),
        cryptoFeature(
            id = MelreDorFeatureId.LEGACY_MEDIA,
            displayName = "Legacy media",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.VaultDocuments, EndpointFamily.CryptoKeyRelease),
            actions = actionSet(FeatureActionKind.Upload, FeatureActionKind.Download, FeatureActionKind.Release, status = FeatureFlowStatus.BlockedByCryptoValidation),
            routeHints = setOf("/legacy-media"),
        ),
        cryptoFeature(
            id = MelreDorFeatureId.EMERGENCY_VAULT,
            displayName = "Emergency vault",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.VaultDocuments, EndpointFamily.CryptoKeyRelease),
            actions = actionSet(FeatureActionKind.Configure, FeatureActionKind.Release, status = FeatureFlowStatus.BlockedByCryptoValidation),
            routeHints = setOf("/emergency-vault"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.GIFTS_AND_WISHES,
            displayName = "Gifts and wishes",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.OwnerProfile, EndpointFamily.VaultDocuments),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Read, FeatureActionKind.Update, FeatureActionKind.Delete),
            routeHints = setOf("/gifts", "/wishes"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.FAREWELL_MESSAGES,
            displayName = "Farewell messages",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.OwnerProfile, EndpointFamily.VaultDocuments),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Read, FeatureActionKind.Update, FeatureActionKind.Delete),
            routeHints = setOf("/profile/farewell"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.DIGITAL_WILL,
            displayName = "Digital will",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.OwnerProfile, EndpointFamily.VaultDocuments),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Read, FeatureActionKind.Update, FeatureActionKind.Export),
            routeHints = setOf("/legal/digital-will", "/profile/will"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.ASSET_DISCOVERY,
            displayName = "Asset discovery",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.VaultDocuments, EndpointFamily.MobileEnhanced),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Approve, FeatureActionKind.Revoke),
            routeHints = setOf("/asset-discovery"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.ASSET_HEALTH,
            displayName = "Asset health",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.VaultDocuments, EndpointFamily.MobileEnhanced),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Review),
            routeHints = setOf("/asset-health"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.ASSET_INSIGHTS,
            displayName = "Asset insights",
            phase = MelreDorNativePhase.MobileEnhancements,
            endpointFamilies = setOf(EndpointFamily.MobileEnhanced, EndpointFamily.AuditTimeline),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Review),
            routeHints = setOf("/asset-insights"),
        ),
        cryptoFeature(
            id = MelreDorFeatureId.VAULT_REVIEW,
            displayName = "Vault review",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.VaultDocuments, EndpointFamily.AuditTimeline),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Review, status = FeatureFlowStatus.BlockedByCryptoValidation),
            routeHints = setOf("/vault-review"),
        ),
        cryptoFeature(
            id = MelreDorFeatureId.VAULT_INTEGRITY,
            displayName = "Vault integrity",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.VaultDocuments, EndpointFamily.CryptoKeyRelease),
            actions = actionSet(FeatureActionKind.Verify, FeatureActionKind.Review, status = FeatureFlowStatus.BlockedByCryptoValidation),
            routeHints = setOf("/vault-integrity"),
        ),
        cryptoFeature(
            id = MelreDorFeatureId.KMS_SECURITY,
            displayName = "KMS security",
            phase = MelreDorNativePhase.VaultAndAssets,
            endpointFamilies = setOf(EndpointFamily.CryptoKeyRelease, EndpointFamily.DeviceTrust),
            actions = actionSet(FeatureActionKind.Configure, FeatureActionKind.Verify, FeatureActionKind.Revoke, status = FeatureFlowStatus.BlockedByCryptoValidation),
            routeHints = setOf("/security/kms"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.BACKUP_RESTORE,
            displayName = "Backup and restore",
            phase = MelreDorNativePhase.OwnerIdentity,
            endpointFamilies = setOf(EndpointFamily.OwnerProfile, EndpointFamily.CryptoKeyRelease),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Read, FeatureActionKind.Recover, FeatureActionKind.Delete),
            routeHints = setOf("/security/backup"),
        ),
        metadataFeature(
            id = MelreDorFeatureId.RULES_ENGINE,
            displayName = "Rules engine",
            phase = MelreDorNativePhase.InheritanceAndVerification,
            endpointFamilies = setOf(EndpointFamily.RulesEngine, EndpointFamily.AliveCheck, EndpointFamily.Verification),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Read, FeatureActionKind.Update, FeatureActionKind.Delete, FeatureActionKind.Simulate),
            routeHints = setOf("/(tabs)/rules", "/rules/builder", "/rules/[id]", "/rules/conflict", "/rules/priority"),
            notes = "Metadata-only owner `/rules` CRUD, simulate, and execution history. Rule payload DTOs stay blocked; customer Android must simulate only the authenticated owner's rules, redact condition/action/event JSON, and rely on backend death-sensitive action gates.",
        ),
        metadataFeature(
            id = MelreDorFeatureId.WORKFLOW_STATUS,
            displayName = "Workflow status",
            phase = MelreDorNativePhase.InheritanceAndVerification,
            endpointFamilies = setOf(EndpointFamily.WorkflowStatus, EndpointFamily.AliveCheck, EndpointFamily.Verification),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Review),
            routeHints = setOf("/workflow/status", "/workflow/[id]", "/settings/life-check"),
            notes = "Metadata-only owner `/workflows` list/detail status coverage. Workflow start, signal, cancel, scheduler, and ops execution routes stay parked; Android must not ship workflow DTOs until ApiResponse envelopes, UUID ownership, status enums, and sensitive step-error redaction are verified. POST /workflows/simulate is unparked and drives the owner disclosure preview: its verdicts now come from the same evaluator the real release runs, and its userId is derived from the owner token.",
        ),
        swaggerFeature(
            id = MelreDorFeatureId.ALIVE_CHECK,
            displayName = "Alive check",
            phase = MelreDorNativePhase.InheritanceAndVerification,
            endpointFamilies = setOf(EndpointFamily.AliveCheck),
            actions = actionSet(FeatureActionKind.Configure, FeatureActionKind.Verify, FeatureActionKind.Notify),
            routeHints = setOf("/alive-check", "/settings/life-check"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.ALIVE_SIGNALS,
            displayName = "Alive signals",
            phase = MelreDorNativePhase.InheritanceAndVerification,
            endpointFamilies = setOf(EndpointFamily.AliveCheck, EndpointFamily.MobileEnhanced),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Update, FeatureActionKind.Review),
            routeHints = setOf("/settings/alive-signals"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.INCAPACITY_PLANNING,
            displayName = "Incapacity planning",
            phase = MelreDorNativePhase.InheritanceAndVerification,
            endpointFamilies = setOf(EndpointFamily.AliveCheck, EndpointFamily.Verification, EndpointFamily.ContactsNominees),
            actions = actionSet(FeatureActionKind.Configure, FeatureActionKind.Verify, FeatureActionKind.Release),
            routeHints = setOf("/incapacity"),
        ),
        metadataFeature(
            id = MelreDorFeatureId.VERIFICATION_START,
            displayName = "Verification start",
            phase = MelreDorNativePhase.InheritanceAndVerification,
            endpointFamilies = setOf(EndpointFamily.Verification),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Verify),
            routeHints = setOf("/verification/trigger"),
            notes = "Android maps verification start as metadata-only, derives ownerUserId from the authenticated owner, and keeps it backend-drift-gated because the controller trusts request ownerUserId until a server self-check is added; legacy numeric userId payloads stay blocked.",
        ),
        metadataFeature(
            id = MelreDorFeatureId.VERIFICATION_STATUS,
            displayName = "Verification status",
            phase = MelreDorNativePhase.InheritanceAndVerification,
            endpointFamilies = setOf(EndpointFamily.Verification),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Review),
            routeHints = setOf("/verification/status", "/settings/verification"),
            notes = "Android maps owner-or-admin case detail, reference lookup, owner case list, and case audit metadata; payload DTOs and admin-only confidence/fraud signals remain blocked.",
        ),
        metadataFeature(
            id = MelreDorFeatureId.VERIFICATION_CONTACTS,
            displayName = "Verification contacts",
            phase = MelreDorNativePhase.InheritanceAndVerification,
            endpointFamilies = setOf(EndpointFamily.Verification, EndpointFamily.ContactsNominees),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Notify, FeatureActionKind.Verify),
            routeHints = setOf("/verification/contacts"),
            notes = "Android maps owner verification contact list/pending metadata and separately records contact-response as authenticated verification-token proof, not owner/admin case ownership; contact response DTOs and accountless flows remain blocked.",
        ),
        metadataFeature(
            id = MelreDorFeatureId.VERIFICATION_DOCUMENTS,
            displayName = "Verification documents",
            phase = MelreDorNativePhase.InheritanceAndVerification,
            endpointFamilies = setOf(EndpointFamily.Verification, EndpointFamily.VaultDocuments),
            actions = actionSet(FeatureActionKind.Upload, FeatureActionKind.Download, FeatureActionKind.Verify),
            routeHints = setOf("/verification/upload"),
            notes = "Android maps read-only verification document metadata; multipart upload, X-User-Id header semantics, and admin document verification stay parked behind upload-contract fixtures.",
        ),
        metadataFeature(
            id = MelreDorFeatureId.VERIFICATION_DISPUTES,
            displayName = "Verification disputes",
            phase = MelreDorNativePhase.InheritanceAndVerification,
            endpointFamilies = setOf(EndpointFamily.Verification),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Read, FeatureActionKind.Update),
            routeHints = setOf("/verification/dispute", "/verification/confidence"),
            notes = "Android maps owner dispute raise/list/detail metadata with UUID dispute ids; admin dispute resolution and confidence signals remain parked.",
        ),
        swaggerFeature(
            id = MelreDorFeatureId.CLAIM_ASSISTANT,
            displayName = "Claim assistant",
            phase = MelreDorNativePhase.InheritanceAndVerification,
            endpointFamilies = setOf(EndpointFamily.NomineePortal, EndpointFamily.Verification, EndpointFamily.MobileEnhanced),
            actions = actionSet(FeatureActionKind.Open, FeatureActionKind.Review),
            routeHints = setOf("/claim-assistant"),
        ),
        metadataFeature(
            id = MelreDorFeatureId.NOMINEE_PORTAL_AUTH,
            displayName = "Nominee portal auth",
            phase = MelreDorNativePhase.PortalAccess,
            roles = setOf(MelreDorFeatureRole.NomineePortal),
            sessionScopes = setOf(AuthScope.Unauthenticated),
            endpointFamilies = setOf(EndpointFamily.NomineePortal),
            actions = actionSet(FeatureActionKind.Open, FeatureActionKind.Verify),
            routeHints = setOf("/nominee-portal/login"),
        ),
        metadataFeature(
            id = MelreDorFeatureId.NOMINEE_PORTAL_DASHBOARD,
            displayName = "Nominee portal dashboard",
            phase = MelreDorNativePhase.PortalAccess,
            roles = setOf(MelreDorFeatureRole.NomineePortal),
            sessionScopes = setOf(AuthScope.PortalBearer),
            endpointFamilies = setOf(EndpointFamily.NomineePortal),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Review),
            routeHints = setOf("/nominee-portal/dashboard", "/nominee-portal/timeline"),
            notes = "Android maps portal dashboard, assigned assets, and portal workflow-status as portal-JWT metadata only; claim, document-access, and key-release DTOs stay blocked.",
        ),
        metadataFeature(
            id = MelreDorFeatureId.NOMINEE_PORTAL_CLAIMS,
            displayName = "Nominee portal claims",
            phase = MelreDorNativePhase.PortalAccess,
            roles = setOf(MelreDorFeatureRole.NomineePortal),
            sessionScopes = setOf(AuthScope.PortalBearer),
            endpointFamilies = setOf(EndpointFamily.NomineePortal, EndpointFamily.Verification),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Read, FeatureActionKind.Upload, FeatureActionKind.Verify),
            routeHints = setOf("/nominee-portal/claims", "/nominee-portal/claim-detail"),
            notes = "Android maps nominee verification start/upload, claim list/create/detail/upload/submit, and document-access request/status as portal-JWT metadata; multipart uploads and claim DTOs remain fixture-gated.",
        ),
        metadataFeature(
            id = MelreDorFeatureId.NOMINEE_PORTAL_LEGACY_ACCESS,
            displayName = "Nominee portal legacy access",
            phase = MelreDorNativePhase.PortalAccess,
            roles = setOf(MelreDorFeatureRole.NomineePortal),
            sessionScopes = setOf(AuthScope.PortalBearer),
            endpointFamilies = setOf(EndpointFamily.NomineePortal, EndpointFamily.VaultDocuments),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Download, FeatureActionKind.Verify),
            routeHints = setOf("/nominee-portal/legacy", "/nominee-portal/unlock"),
            notes = "Backend inheritance-bundle serves /nominee/legacy after fail-closed death verification, but api-gateway does not currently include it in accountless portal paths, so Android parks it until gateway parity is explicit.",
        ),
        metadataFeature(
            id = MelreDorFeatureId.NOMINEE_PORTAL_CRYPTO_RELEASE,
            displayName = "Nominee portal crypto release",
            phase = MelreDorNativePhase.PortalAccess,
            roles = setOf(MelreDorFeatureRole.NomineePortal),
            sessionScopes = setOf(AuthScope.PortalBearer),
            endpointFamilies = setOf(EndpointFamily.NomineePortal, EndpointFamily.CryptoKeyRelease),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Release, FeatureActionKind.Verify),
            routeHints = setOf("/nominee-portal/crypto"),
            notes = "Released wrapped keys are portal-readable only after backend release gates; Android must unwrap locally with the nominee Release Code and redact wrappedKey/encryptedItems.",
        ),
        metadataFeature(
            id = MelreDorFeatureId.OWNERSHIP_TRANSFER_PORTAL,
            displayName = "Ownership transfer handoff",
            phase = MelreDorNativePhase.PortalAccess,
            roles = setOf(MelreDorFeatureRole.Owner),
            sessionScopes = setOf(AuthScope.OwnerBearer),
            endpointFamilies = setOf(EndpointFamily.ControlledDisclosure, EndpointFamily.NomineePortal, EndpointFamily.CryptoKeyRelease),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Transfer, FeatureActionKind.Approve),
            routeHints = setOf("/ownership-transfer", "/ownership-transfer/accept"),
            notes = "Backend /nominee/ownership-transfer/** is owner OAuth, not nominee portal JWT; the route remains parked from portal metadata until transfer-code fixtures are verified.",
        ),
        metadataFeature(
            id = MelreDorFeatureId.NOTIFICATIONS,
            displayName = "Notifications",
            phase = MelreDorNativePhase.SupportBillingAndSettings,
            endpointFamilies = setOf(EndpointFamily.Notifications),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Update, FeatureActionKind.Notify),
            routeHints = setOf("/settings/notifications"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.PUSH_TOKEN_REGISTRATION,
            displayName = "Push token registration",
            phase = MelreDorNativePhase.SupportBillingAndSettings,
            endpointFamilies = setOf(EndpointFamily.Notifications, EndpointFamily.DeviceTrust),
            actions = actionSet(FeatureActionKind.Configure, FeatureActionKind.Notify),
            routeHints = setOf("/settings/notifications"),
            allowedStatus = FeatureFlowStatus.ExternalProviderRequired,
            notes = "Android already ships push-device DTOs, repository wiring, a management screen, and Firebase token refresh; remaining work is production FCM/APNs credential delivery plus optional automatic logout-device cleanup.",
        ),
        swaggerFeature(
            id = MelreDorFeatureId.REMINDERS,
            displayName = "Reminders",
            phase = MelreDorNativePhase.SupportBillingAndSettings,
            endpointFamilies = setOf(EndpointFamily.Notifications, EndpointFamily.AliveCheck),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Read, FeatureActionKind.Update, FeatureActionKind.Delete),
            routeHints = setOf("/reminders"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.BILLING_PLANS,
            displayName = "Billing plans",
            phase = MelreDorNativePhase.SupportBillingAndSettings,
            endpointFamilies = setOf(EndpointFamily.BillingEntitlements),
            actions = actionSet(FeatureActionKind.Read),
            routeHints = setOf("/billing/plans"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.BILLING_CHECKOUT,
            displayName = "Billing checkout",
            phase = MelreDorNativePhase.SupportBillingAndSettings,
            endpointFamilies = setOf(EndpointFamily.BillingEntitlements),
            actions = actionSet(FeatureActionKind.Pay, FeatureActionKind.Verify),
            routeHints = setOf("/billing/checkout"),
            allowedStatus = FeatureFlowStatus.ExternalProviderRequired,
        ),
        swaggerFeature(
            id = MelreDorFeatureId.BILLING_IAP,
            displayName = "Native in-app purchase verification",
            phase = MelreDorNativePhase.SupportBillingAndSettings,
            endpointFamilies = setOf(EndpointFamily.BillingEntitlements),
            actions = actionSet(FeatureActionKind.Pay, FeatureActionKind.Verify, FeatureActionKind.Recover),
            routeHints = setOf("/billing/plans", "/billing/manage"),
            allowedStatus = FeatureFlowStatus.ExternalProviderRequired,
            notes = "Reference services call /billing/iap/apple/verify, /billing/iap/google/verify, and /billing/iap/restore; platform receipt DTOs remain blocked.",
        ),
        swaggerFeature(
            id = MelreDorFeatureId.BILLING_HISTORY,
            displayName = "Billing history",
            phase = MelreDorNativePhase.SupportBillingAndSettings,
            endpointFamilies = setOf(EndpointFamily.BillingEntitlements),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Export),
            routeHints = setOf("/billing/history", "/billing/manage"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.PAYWALL,
            displayName = "Paywall",
            phase = MelreDorNativePhase.SupportBillingAndSettings,
            endpointFamilies = setOf(EndpointFamily.BillingEntitlements),
            actions = actionSet(FeatureActionKind.Open, FeatureActionKind.Pay, status = FeatureFlowStatus.ExternalProviderRequired),
            routeHints = setOf("/paywall"),
            allowedStatus = FeatureFlowStatus.ExternalProviderRequired,
        ),
        metadataFeature(
            id = MelreDorFeatureId.SUPPORT_CENTER,
            displayName = "Support center",
            phase = MelreDorNativePhase.SupportBillingAndSettings,
            endpointFamilies = setOf(EndpointFamily.SupportHelp),
            actions = actionSet(FeatureActionKind.Open, FeatureActionKind.Read, FeatureActionKind.Review),
            routeHints = setOf("/support", "/support/system-status"),
            notes = "Android maps authenticated contact, system-status, FAQ, and FAQ-feedback metadata; tickets, chat, attachments, agent, and inbound-email support surfaces stay parked pending DTO/security verification.",
        ),
        swaggerFeature(
            id = MelreDorFeatureId.SUPPORT_CHAT,
            displayName = "Support chat",
            phase = MelreDorNativePhase.SupportBillingAndSettings,
            endpointFamilies = setOf(EndpointFamily.MobileEnhanced, EndpointFamily.Ambiguous),
            actions = actionSet(FeatureActionKind.Chat, FeatureActionKind.Upload, FeatureActionKind.Read),
            routeHints = setOf("/support/chat", "/support/conversation", "/chat", "/chat/conversation"),
            notes = "Reference app has chat polling/socket services; backend route ownership is not stable yet.",
        ),
        swaggerFeature(
            id = MelreDorFeatureId.GENERIC_CHAT,
            displayName = "Generic chat platform",
            phase = MelreDorNativePhase.SupportBillingAndSettings,
            endpointFamilies = setOf(EndpointFamily.MobileEnhanced, EndpointFamily.Ambiguous),
            actions = actionSet(FeatureActionKind.Chat, FeatureActionKind.Read, FeatureActionKind.Notify),
            routeHints = setOf("/chat", "/chat/conversation"),
            notes = "Reference app has /api/chat/** customer and agent-adjacent routes; keep customer chat separated from support/admin operations.",
        ),
        metadataFeature(
            id = MelreDorFeatureId.HELP_CENTER,
            displayName = "Help center",
            phase = MelreDorNativePhase.SupportBillingAndSettings,
            endpointFamilies = setOf(EndpointFamily.SupportHelp),
            actions = actionSet(FeatureActionKind.Open, FeatureActionKind.Read, FeatureActionKind.Review),
            routeHints = setOf("/help-center"),
            notes = "Backend FAQ routes are authenticated by the platform security chain; no unauthenticated native FAQ path is assumed.",
        ),
        swaggerFeature(
            id = MelreDorFeatureId.AI_ASSISTANT,
            displayName = "AI assistant",
            phase = MelreDorNativePhase.MobileEnhancements,
            endpointFamilies = setOf(EndpointFamily.MobileEnhanced, EndpointFamily.Ambiguous),
            actions = actionSet(FeatureActionKind.Open, FeatureActionKind.Chat, FeatureActionKind.Review),
            routeHints = setOf("/assistant"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.AI_DOCUMENT_EXTRACTION,
            displayName = "AI document extraction",
            phase = MelreDorNativePhase.MobileEnhancements,
            endpointFamilies = setOf(EndpointFamily.MobileEnhanced, EndpointFamily.VaultDocuments),
            actions = actionSet(FeatureActionKind.Upload, FeatureActionKind.Review),
            routeHints = setOf("/smart-upload"),
            allowedStatus = FeatureFlowStatus.ExternalProviderRequired,
            notes = "Reference extraction service uses /api/v1/ai/extract-document; privacy and upload contracts must be verified before DTOs.",
        ),
        swaggerFeature(
            id = MelreDorFeatureId.COMMAND_CENTER,
            displayName = "Command center",
            phase = MelreDorNativePhase.MobileEnhancements,
            endpointFamilies = setOf(EndpointFamily.MobileEnhanced, EndpointFamily.AuditTimeline),
            actions = actionSet(FeatureActionKind.Open, FeatureActionKind.Review),
            routeHints = setOf("/command-center"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.ESTATE_REPORT,
            displayName = "Estate report",
            phase = MelreDorNativePhase.MobileEnhancements,
            endpointFamilies = setOf(EndpointFamily.VaultDocuments, EndpointFamily.AuditTimeline),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Export, FeatureActionKind.Review),
            routeHints = setOf("/estate-report"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.READINESS,
            displayName = "Readiness",
            phase = MelreDorNativePhase.MobileEnhancements,
            endpointFamilies = setOf(EndpointFamily.MobileEnhanced, EndpointFamily.AuditTimeline),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Review),
            routeHints = setOf("/readiness"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.PROTECTION,
            displayName = "Protection",
            phase = MelreDorNativePhase.MobileEnhancements,
            endpointFamilies = setOf(EndpointFamily.MobileEnhanced, EndpointFamily.Verification, EndpointFamily.DeviceTrust),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Configure, FeatureActionKind.Review),
            routeHints = setOf("/protection"),
        ),
        metadataFeature(
            id = MelreDorFeatureId.FAMILY_OUTREACH,
            displayName = "Family outreach",
            phase = MelreDorNativePhase.MobileEnhancements,
            endpointFamilies = setOf(EndpointFamily.ControlledDisclosure, EndpointFamily.ContactsNominees, EndpointFamily.Notifications),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Notify, FeatureActionKind.Review),
            routeHints = setOf("/family-outreach"),
            notes = "Android maps owner outreach send/list/revoke as plain-JSON metadata; emailed acknowledgement token routes and personal-note DTOs stay parked.",
        ),
        swaggerFeature(
            id = MelreDorFeatureId.FAMILY_TREE,
            displayName = "Family tree",
            phase = MelreDorNativePhase.MobileEnhancements,
            endpointFamilies = setOf(EndpointFamily.ContactsNominees, EndpointFamily.MobileEnhanced),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Read, FeatureActionKind.Update),
            routeHints = setOf("/family-tree"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.JURISDICTION,
            displayName = "Jurisdiction",
            phase = MelreDorNativePhase.MobileEnhancements,
            endpointFamilies = setOf(EndpointFamily.MobileEnhanced),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Configure, status = FeatureFlowStatus.BlockedByContractVerification),
            routeHints = setOf("/jurisdiction"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.PLAYBOOKS,
            displayName = "Playbooks",
            phase = MelreDorNativePhase.MobileEnhancements,
            endpointFamilies = setOf(EndpointFamily.MobileEnhanced),
            actions = actionSet(FeatureActionKind.Open, FeatureActionKind.Review),
            routeHints = setOf("/playbooks"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.SIMULATION,
            displayName = "Simulation",
            phase = MelreDorNativePhase.MobileEnhancements,
            endpointFamilies = setOf(EndpointFamily.MobileEnhanced, EndpointFamily.AuditTimeline),
            actions = actionSet(FeatureActionKind.Simulate, FeatureActionKind.Review),
            routeHints = setOf("/simulation"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.LEGAL_CONSENT,
            displayName = "Legal consent",
            phase = MelreDorNativePhase.SupportBillingAndSettings,
            endpointFamilies = setOf(EndpointFamily.ConsentPrivacy),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Read, FeatureActionKind.Update, FeatureActionKind.Revoke),
            routeHints = setOf("/legal/consent-scopes", "/settings/consent-revoke", "/settings/consent-timeline"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.DATA_EXPORT,
            displayName = "Data export",
            phase = MelreDorNativePhase.SupportBillingAndSettings,
            endpointFamilies = setOf(EndpointFamily.ConsentPrivacy, EndpointFamily.OwnerProfile),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Read, FeatureActionKind.Export),
            routeHints = setOf("/legal/data-export", "/legal/proof-export"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.DEVELOPER_API_KEYS,
            displayName = "Developer API keys and webhooks",
            phase = MelreDorNativePhase.MobileEnhancements,
            endpointFamilies = setOf(EndpointFamily.Ambiguous, EndpointFamily.AuditTimeline),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Read, FeatureActionKind.Revoke),
            routeHints = setOf("/settings/developer"),
            notes = "Reference developer service returns raw API keys once; native UI is lower priority and must redact secrets by construction.",
        ),
        swaggerFeature(
            id = MelreDorFeatureId.ACCOUNT_DELETION,
            displayName = "Account deletion",
            phase = MelreDorNativePhase.SupportBillingAndSettings,
            endpointFamilies = setOf(EndpointFamily.ConsentPrivacy, EndpointFamily.OwnerProfile),
            actions = actionSet(FeatureActionKind.Create, FeatureActionKind.Delete, FeatureActionKind.Revoke),
            routeHints = setOf("/legal/account-delete"),
        ),
        nativeFeature(
            id = MelreDorFeatureId.TERMS_AND_PRIVACY,
            displayName = "Terms and privacy",
            phase = MelreDorNativePhase.SupportBillingAndSettings,
            sessionScopes = setOf(AuthScope.Unauthenticated, AuthScope.OwnerBearer),
            actions = actionSet(FeatureActionKind.Open, FeatureActionKind.Read, status = FeatureFlowStatus.NeedsNativeUi),
            routeHints = setOf("/legal/terms"),
        ),
        swaggerFeature(
            id = MelreDorFeatureId.ACTIVITY_AUDIT,
            displayName = "Activity audit",
            phase = MelreDorNativePhase.SupportBillingAndSettings,
            endpointFamilies = setOf(EndpointFamily.AuditTimeline),
            actions = actionSet(FeatureActionKind.Read, FeatureActionKind.Export, FeatureActionKind.Review),
            routeHints = setOf("/settings/activity"),
        ),
    ).sortedWith(compareBy<MelreDorFeature> { it.phase.order }.thenBy { it.id.wireName })

    /**
     * Records surfaces kept out of the customer catalog. They use a separate type, so
     * MelreDorFeature's bans on WebAdmin and BackendInternal do not apply, and these entries do
     * list those families. Nothing in this object compares these families with the customer
     * features: MobileEnhanced, AuditTimeline, Verification and Ambiguous appear both here and in
     * customerFeatures. hasNoExcludedSurfaceLeakage reads only customerFeatures, so this list does
     * not affect it. The list stays in source order and is not sorted the way customerFeatures is.
     */
    val excludedSurfaces: List<MelreDorExcludedSurface> = listOf(
        MelreDorExcludedSurface(
            id = MelreDorExcludedSurfaceId.WEB_ADMIN_OPS,
            title = "Web, staff, and operations console",
            endpointFamilies = setOf(
                EndpointFamily.WebAdmin,
                EndpointFamily.MobileEnhanced,
                EndpointFamily.AuditTimeline,
                EndpointFamily.Verification,
            ),
            notes = "SVOC dashboard, support-agent tools, verification resolution, workflow operations, fraud blocklists, analytics dashboards, and billing admin actions stay out of customer Android.",
        ),
        MelreDorExcludedSurface(
            id = MelreDorExcludedSurfaceId.BACKEND_INTERNAL,
            title = "Backend/internal callbacks and health",
            endpointFamilies = setOf(
                EndpointFamily.BackendInternal,
                EndpointFamily.WebAdmin,
            ),
            notes = "Webhooks, notification send/status/idempotency health, alive dispatch, policy notifications, and service health endpoints are server-to-server or ops-only.",
        ),
        MelreDorExcludedSurface(
            id = MelreDorExcludedSurfaceId.B2B_ADVISER,
            title = "B2B adviser portal",
            endpointFamilies = setOf(EndpointFamily.Ambiguous, EndpointFamily.WebAdmin),
            notes = "Adviser and B2B portal routes are excluded unless MelreDor creates a separate adviser-native product.",
        ),
    )

    /**
     * Ids in customerFeatures' sorted order, deduplicated by the LinkedHashSet, so its size equals
     * customerFeatures.size only while no id is registered twice. It reads customerFeatures and
     * must stay declared below it. Moved above, it would run while that property is still null and
     * throw a NullPointerException during object initialization.
     */
    val featureIds: Set<MelreDorFeatureId> = customerFeatures.mapTo(linkedSetOf()) { it.id }

    /**
     * Excluded surface ids in source order. Like featureIds, it must stay below the list it reads,
     * and a repeated id would collapse to one entry.
     */
    val excludedSurfaceIds: Set<MelreDorExcludedSurfaceId> = excludedSurfaces
        .mapTo(linkedSetOf()) { it.id }

    /**
     * Calls featuresForRole during object initialization. This works only because customerFeatures
     * is declared above, since object properties are set in declaration order. A feature listing
     * both Owner and NomineePortal would appear here and in portalFeatures; no current entry lists
     * both. Membership follows roles, not phase: OWNERSHIP_TRANSFER_PORTAL is in the PortalAccess
     * phase but is included here because its roles are {Owner}. The list is computed once, as a
     * snapshot of the sorted customer list.
     */
    val ownerFeatures: List<MelreDorFeature> = featuresForRole(MelreDorFeatureRole.Owner)

    /**
     * Same ordering and one-time evaluation as ownerFeatures. With the current entries it holds
     * six features: EXECUTOR_PORTAL and the five NOMINEE_PORTAL_ entries (auth, dashboard, claims,
     * legacy access, crypto release). Each is portal-only, so MelreDorFeature limits its scopes to
     * Unauthenticated and PortalBearer, and all six share the PortalAccess phase, so their order
     * here is by wireName alone.
     */
    val portalFeatures: List<MelreDorFeature> = featuresForRole(MelreDorFeatureRole.NomineePortal)

    /**
     * Keeps features that list at least one endpoint family. In the current list, only the two
     * nativeFeature entries, ONBOARDING and TERMS_AND_PRIVACY, have an empty set, so every other
     * feature appears here. The other builders do not require non-empty families, so a metadata,
     * swagger or crypto entry given an empty set would also drop out of this list.
     */
    val backendBoundFeatures: List<MelreDorFeature> = customerFeatures
        .filter { it.endpointFamilies.isNotEmpty() }

    /**
     * Selects by contractReadiness.allowsPayloadDtos, whose value for each readiness comes from
     * FeatureContractReadiness. Each builder fixes one readiness, so membership is decided by
     * which builder made the entry: metadataFeature entries share MetadataOnlyNoDto,
     * swaggerFeature and cryptoFeature entries share SwaggerRequiredBeforeDto, and nativeFeature
     * entries share NativeOnly. Changing allowsPayloadDtos for one readiness therefore moves every
     * entry made by the matching builder, or builders, in or out of this list together.
     */
    val noDtoFeatures: List<MelreDorFeature> = customerFeatures
        .filter { !it.contractReadiness.allowsPayloadDtos }

    /**
     * Union of all customer endpoint families, ordered by first appearance while walking the
     * sorted features; a family used by several features appears once. It is the input to
     * hasNoExcludedSurfaceLeakage. Nothing compares it with customerAllowedEndpointFamilies, so a
     * family used by a feature but absent from that set would go unnoticed in this object.
     */
    val endpointFamiliesCovered: Set<EndpointFamily> = customerFeatures
        .flatMapTo(linkedSetOf()) { it.endpointFamilies }

    /**
     * Fixed list of 19 families, kept in this insertion order by setOf. WebAdmin and
     * BackendInternal are not in it, matching the two families MelreDorFeature rejects. The set is
     * declared, not derived, so adding a family to a feature does not add it here, and nothing in
     * this object checks that the two agree.
     */
    val customerAllowedEndpointFamilies: Set<EndpointFamily> = setOf(
        EndpointFamily.AuthSession,
        EndpointFamily.DeviceTrust,
        EndpointFamily.OwnerProfile,
        EndpointFamily.BillingEntitlements,
        EndpointFamily.ContactsNominees,
        EndpointFamily.VaultDocuments,
        EndpointFamily.AliveCheck,
        EndpointFamily.ConsentPrivacy,
        EndpointFamily.CryptoKeyRelease,
        EndpointFamily.NomineePortal,
        EndpointFamily.ControlledDisclosure,
        EndpointFamily.Notifications,
        EndpointFamily.SupportHelp,
        EndpointFamily.AuditTimeline,
        EndpointFamily.Verification,
        EndpointFamily.RulesEngine,
        EndpointFamily.WorkflowStatus,
        EndpointFamily.MobileEnhanced,
        EndpointFamily.Ambiguous,
    )

    /**
     * Refers to the same Set instance as customerAllowedEndpointFamilies, not a copy, so the two
     * are identical. Any edit to the allowed list therefore also changes this property, with no
     * separate change needed.
     */
    val unstableContractFamilies: Set<EndpointFamily> = customerAllowedEndpointFamilies

    /**
     * Evaluated once, from endpointFamiliesCovered. Every MelreDorFeature constructor already
     * rejects WebAdmin and BackendInternal, so the catalog cannot finish initializing with either
     * family present, and this property is true whenever it can be read. It tests exactly the two
     * families the constructor bans, so adding a third banned family means updating both places.
     * Excluded surfaces are not considered, even though they do list these families.
     */
    val hasNoExcludedSurfaceLeakage: Boolean = endpointFamiliesCovered.none {
        it == EndpointFamily.WebAdmin || it == EndpointFamily.BackendInternal
    }

    /**
     * Linear scan of the sorted list that returns null when the id is absent. With duplicate ids,
     * it returns the one that sorts first by phase and wireName. Each call walks customerFeatures
     * again, with no index or cache, so repeated lookups each cost one pass over the list.
     */
    fun feature(id: MelreDorFeatureId): MelreDorFeature? = customerFeatures
        .firstOrNull { it.id == id }

    /**
     * Non-null form of feature(id). requireNotNull throws IllegalArgumentException with the
     * message below when the id has no entry, for example a MelreDorFeatureId value that was never
     * added to customerFeatures. feature(id) is the form that lets callers handle absence.
     */
    fun requireFeature(id: MelreDorFeatureId): MelreDorFeature {
        return requireNotNull(feature(id)) { "No MelreDor feature registered for $id." }
    }

    /**
     * Returns a new list on each call, in the catalog's sorted order, holding the features whose
     * roles contain role; it is empty when none match. ownerFeatures and portalFeatures are its
     * precomputed results for the two roles used here, so calling it with those roles returns
     * equal lists.
     */
    fun featuresForRole(role: MelreDorFeatureRole): List<MelreDorFeature> = customerFeatures
        .filter { role in it.roles }

    /**
     * Matches one scope at a time, so a feature with several scopes appears under each.
     * BIOMETRIC_UNLOCK and TERMS_AND_PRIVACY list both Unauthenticated and OwnerBearer and appear
     * in both results. nativeFeature defaults to Unauthenticated, so ONBOARDING appears under that
     * scope. Portal entries appear under PortalBearer, except NOMINEE_PORTAL_AUTH, which lists
     * only Unauthenticated.
     */
    fun featuresForSession(scope: AuthScope): List<MelreDorFeature> = customerFeatures
        .filter { scope in it.sessionScopes }

    /**
     * Membership test over each feature's endpointFamilies. Because the constructor bans them,
     * WebAdmin and BackendInternal always give an empty list. Ambiguous returns the entries that
     * list it, such as SUPPORT_CHAT and AI_ASSISTANT.
     */
    fun featuresForEndpointFamily(family: EndpointFamily): List<MelreDorFeature> = customerFeatures
        .filter { family in it.endpointFamilies }

    /**
     * Exact phase match. Results keep wireName order within the phase because customerFeatures is
     * already sorted, and a phase with no entries gives an empty list.
     */
    fun featuresForPhase(phase: MelreDorNativePhase): List<MelreDorFeature> = customerFeatures
        .filter { it.phase == phase }

}
