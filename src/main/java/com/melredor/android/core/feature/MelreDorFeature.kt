/*
 * Describes one customer-facing feature and rejects inconsistent combinations at construction:
 * init throws IllegalArgumentException on the first require that fails, so an invalid instance
 * never exists. The two computed properties at the end are getters without backing fields, which
 * is why init can call hasReadyActionWithoutVerifiedContract before they are declared.
 */
package com.melredor.android.core.feature

import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.EndpointFamily

data class MelreDorFeature(
    val id: MelreDorFeatureId,
    val title: String,
    val phase: MelreDorNativePhase,
    val roles: Set<MelreDorFeatureRole>,
    val sessionScopes: Set<AuthScope>,
    val endpointFamilies: Set<EndpointFamily>,
    val contractReadiness: FeatureContractReadiness,
    val actions: Set<MelreDorFeatureAction>,
    val sourceRoutes: Set<String> = emptySet(),
    val notes: String? = null,
) {
    init {
        require(title.isNotBlank()) { "Feature title must be stable and readable." }
        require(roles.isNotEmpty()) { "$id must declare at least one customer role." }
        require(sessionScopes.isNotEmpty()) { "$id must declare at least one session scope." }
        require(actions.isNotEmpty()) { "$id must declare at least one generic action." }
        // NativeOnly requires an empty endpointFamilies; every other readiness accepts any
        // families except the two banned below.
        require(contractReadiness != FeatureContractReadiness.NativeOnly || endpointFamilies.isEmpty()) {
            "$id marks native-only work with backend endpoint families."
        }
        require(!hasReadyActionWithoutVerifiedContract) {
            "$id exposes native-ready actions before DTO or contract verification."
        }
        require(EndpointFamily.WebAdmin !in endpointFamilies) {
            "$id leaks a web/admin endpoint family."
        }
        require(EndpointFamily.BackendInternal !in endpointFamilies) {
            "$id leaks a backend/internal endpoint family."
        }
        // Owner-only means Owner without NomineePortal; a feature listing both roles skips this
        // check and the next, so it may mix scopes.
        if (MelreDorFeatureRole.Owner in roles && MelreDorFeatureRole.NomineePortal !in roles) {
            require(AuthScope.PortalBearer !in sessionScopes) {
                "$id mixes portal bearer scope into an owner-only feature."
            }
        }
        if (MelreDorFeatureRole.NomineePortal in roles && MelreDorFeatureRole.Owner !in roles) {
            // Portal-only features may list only these two scopes; an empty set would pass all(),
            // but the earlier isNotEmpty check already rejects it.
            require(sessionScopes.all { it == AuthScope.Unauthenticated || it == AuthScope.PortalBearer }) {
                "$id mixes owner bearer scope into a portal-only feature."
            }
        }
    }

    val actionStatuses: Set<FeatureFlowStatus>
        get() = actions.mapTo(linkedSetOf()) { it.status }

    val hasReadyActionWithoutVerifiedContract: Boolean
        get() = !contractReadiness.allowsPayloadDtos && FeatureFlowStatus.NativeReady in actionStatuses
}
