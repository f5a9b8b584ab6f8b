/*
 * Describes one billing route as metadata: its intent, endpoint, execution boundary and the source
 * references backing it. The constructor rejects any plan that allows payload DTOs, leaves the
 * owner bearer scope or the billing entitlement family, lacks Swagger verification, or has no
 * references.
 */
package com.melredor.android.core.billing

import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.ContractVerification
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec

data class BillingEntitlementRoutePlan(
    val intent: BillingEntitlementRouteIntent,
    val endpoint: EndpointSpec,
    val executionBoundary: BillingExecutionBoundary,
    val sourceReferences: Set<String>,
    val allowsPayloadDtos: Boolean = false,
) {
    /**
     * Computed once at construction as the method name, one space, then the path.
     */
    val routeSignature: String = "${endpoint.method.name} ${endpoint.path}"

    init {
        require(!allowsPayloadDtos) {
            "$intent must remain metadata-only until billing DTOs are verified."
        }
        require(endpoint.authScope == AuthScope.OwnerBearer) {
            "$intent must stay owner-scoped."
        }
        require(endpoint.family == EndpointFamily.BillingEntitlements) {
            "$intent must stay in billing entitlements."
        }
        require(endpoint.verification == ContractVerification.SwaggerRequired) {
            "$intent must be backed by Swagger/controller evidence."
        }
        require(sourceReferences.isNotEmpty()) {
            "$intent must keep source evidence."
        }
        // Any reference beginning with "/" fails this check, so each one must be written relative
        // to the repository.
        require(sourceReferences.none { it.startsWith("/") }) {
            "$intent source references must be repository-relative."
        }
    }
}
