/*
 * Builds owner-shell route specs from catalog feature IDs, deriving each spec's endpoint families,
 * source routes and payload DTO permission, and supplies the default guard set that most routes
 * use.
 */
package com.melredor.android.core.shell

import com.melredor.android.core.feature.FeatureContractReadiness
import com.melredor.android.core.feature.MelreDorFeatureCatalog
import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.session.SessionKind

/**
 * Holds all six guards, so a route left on this default opens only when every one of them is
 * satisfied.
 */
internal val defaultGuards = setOf(
    CoreShellLocalGuard.OwnerSession,
    CoreShellLocalGuard.ConsentAccepted,
    CoreShellLocalGuard.SecuritySetupComplete,
    CoreShellLocalGuard.VaultUnlocked,
    CoreShellLocalGuard.OnboardingComplete,
    CoreShellLocalGuard.SubscriptionNotBlocked
)

internal fun route(
    id: CoreShellRouteId,
    title: String,
    route: String,
    tabOrder: Int?,
    featureIds: Set<MelreDorFeatureId>,
    guards: Set<CoreShellLocalGuard> = defaultGuards,
    fallbackAction: CoreShellFallback = CoreShellFallback.AuthGate
): CoreShellRouteSpec {
    val features = featureIds.map(MelreDorFeatureCatalog::requireFeature)
    // linkedSetOf keeps first-seen order and drops duplicates, so a family shared by two features
    // is listed once.
    val endpointFamilies = features.flatMapTo(linkedSetOf()) { it.endpointFamilies }
    val sourceRoutes = features.flatMapTo(linkedSetOf()) { it.sourceRoutes }
    // True only when every feature is VerifiedForDto. One unverified feature turns it off, and an
    // empty feature set yields true.
    val allowsPayloadDtos = features.all {
        it.contractReadiness == FeatureContractReadiness.VerifiedForDto
    }
    // Rejects any feature whose session scopes include PortalBearer, because every spec built here
    // requires an owner session.
    require(features.none { AuthScope.PortalBearer in it.sessionScopes }) {
        "$id mixes portal-scoped features into the owner shell."
    }

    return CoreShellRouteSpec(
        id = id,
        title = title,
        route = route,
        tabOrder = tabOrder,
        requiredSession = SessionKind.Owner,
        requiredGuards = guards,
        fallback = fallbackAction,
        featureIds = features.mapTo(linkedSetOf()) { it.id },
        endpointFamilies = endpointFamilies,
        sourceRoutes = sourceRoutes,
        allowsPayloadDtos = allowsPayloadDtos
    )
}
