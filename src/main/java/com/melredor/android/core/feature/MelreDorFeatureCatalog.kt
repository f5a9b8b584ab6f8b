package com.melredor.android.core.feature

import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.EndpointFamily
import java.util.Locale

/**
 * Always NativeOnly, so passing any endpoint family makes construction fail.
 */
private fun nativeFeature(
    id: MelreDorFeatureId,
    title: String,
    phase: MelreDorNativePhase,
    roles: Set<MelreDorFeatureRole> = setOf(MelreDorFeatureRole.Owner),
    authScopes: Set<AuthScope> = setOf(AuthScope.Unauthenticated),
    families: Set<EndpointFamily> = emptySet(),
    actions: Set<MelreDorFeatureAction> = actionSet(FeatureActionKind.Open, status = FeatureFlowStatus.NeedsNativeUi),
    routes: Set<String>,
    notes: String? = null,
): MelreDorFeature = feature(
    id = id,
    title = title,
    phase = phase,
    roles = roles,
    authScopes = authScopes,
    families = families,
    contractReadiness = FeatureContractReadiness.NativeOnly,
    actions = actions,
    routes = routes,
    notes = notes,
)

/**
 * Action statuses are kept as given. The NativeReady check in MelreDorFeature still applies under
 * MetadataOnlyNoDto.
 */
internal fun metadataFeature(
    id: MelreDorFeatureId,
    title: String,
    phase: MelreDorNativePhase,
    roles: Set<MelreDorFeatureRole> = setOf(MelreDorFeatureRole.Owner),
    authScopes: Set<AuthScope> = setOf(AuthScope.OwnerBearer),
    families: Set<EndpointFamily>,
    actions: Set<MelreDorFeatureAction>,
    routes: Set<String>,
    notes: String? = null,
): MelreDorFeature = feature(
    id = id,
    title = title,
    phase = phase,
    roles = roles,
    authScopes = authScopes,
    families = families,
    contractReadiness = FeatureContractReadiness.MetadataOnlyNoDto,
    actions = actions,
    routes = routes,
    notes = notes,
)

/**
 * Every action status passed in is replaced by defaultStatus.
 */
private fun swaggerFeature(
    id: MelreDorFeatureId,
    title: String,
    phase: MelreDorNativePhase,
    families: Set<EndpointFamily>,
    actions: Set<MelreDorFeatureAction>,
    routes: Set<String>,
    roles: Set<MelreDorFeatureRole> = setOf(MelreDorFeatureRole.Owner),
    authScopes: Set<AuthScope> = setOf(AuthScope.OwnerBearer),
    defaultStatus: FeatureFlowStatus = FeatureFlowStatus.BlockedByContractVerification,
    notes: String? = null,
): MelreDorFeature = feature(
    id = id,
    title = title,
    phase = phase,
    roles = roles,
    authScopes = authScopes,
    families = families,
    contractReadiness = FeatureContractReadiness.SwaggerRequiredBeforeDto,
    actions = actions.withStatus(defaultStatus),
    routes = routes,
    notes = notes,
)

/**
 * Owner role and OwnerBearer scope are fixed, and every action is forced to
 * BlockedByCryptoValidation.
 */
internal fun cryptoFeature(
    id: MelreDorFeatureId,
    title: String,
    phase: MelreDorNativePhase,
    families: Set<EndpointFamily>,
    actions: Set<MelreDorFeatureAction>,
    routes: Set<String>,
    notes: String? = null,
): MelreDorFeature = feature(
    id = id,
    title = title,
    phase = phase,
    roles = setOf(MelreDorFeatureRole.Owner),
    authScopes = setOf(AuthScope.OwnerBearer),
    families = families,
    contractReadiness = FeatureContractReadiness.SwaggerRequiredBeforeDto,
    actions = actions.withStatus(FeatureFlowStatus.BlockedByCryptoValidation),
    routes = routes,
    notes = notes,
)

/**
 * Renames authScopes to sessionScopes and routes to sourceRoutes. All factories end here, so every
 * entry passes the init checks.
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

internal fun secureVaultActions(): Set<MelreDorFeatureAction> = actionSet(
    FeatureActionKind.Create,
    FeatureActionKind.Read,
    FeatureActionKind.Update,
    FeatureActionKind.Delete,
    FeatureActionKind.Release,
    status = FeatureFlowStatus.BlockedByCryptoValidation,
)

/**
 * Locale.ROOT keeps labels the same on every device locale. Repeated kinds build identical actions
 * and collapse to one, keeping first-seen order.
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
 * Actions differing only in status become equal after the copy, so the returned set can be smaller
 * than the input.
 */
private fun Set<MelreDorFeatureAction>.withStatus(
    status: FeatureFlowStatus,
): Set<MelreDorFeatureAction> = mapTo(linkedSetOf()) { action -> action.copy(status = status) }
