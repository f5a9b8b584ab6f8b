/*
 * Describes one verification backend route as metadata only. The init block rejects any plan that
 * allows payload DTOs, has a route that is not owner-bearer scoped, not in the verification family
 * or not ApiEnvelope shaped, or has no source references or blocked payload names.
 */
package com.melredor.android.core.verification

import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.ResponseShape

data class VerificationRoutePlan(
    val intent: VerificationRouteIntent,
    val surface: VerificationSurface,
    val featureId: MelreDorFeatureId,
    val endpoint: EndpointSpec,
    val pathParameters: Set<VerificationPathParameter>,
    val bodyFields: Set<VerificationBodyField>,
    val guardrails: Set<VerificationGuardrail>,
    val sourceReferences: Set<VerificationSourceReference>,
    val blockedPayloads: Set<String>,
    val allowsPayloadDtos: Boolean = false,
) {
    init {
        // Any plan that sets allowsPayloadDtos to true fails here, so the default false is the
        // only value that can be constructed.
        require(!allowsPayloadDtos) {
            "$intent must remain metadata-only until verification fixtures are reviewed."
        }
        require(endpoint.authScope == AuthScope.OwnerBearer) {
            "$intent must stay owner bearer scoped."
        }
        require(endpoint.family == EndpointFamily.Verification) {
            "$intent must stay in the verification family."
        }
        require(endpoint.responseShape == ResponseShape.ApiEnvelope) {
            "$intent must preserve ApiResponse envelope metadata."
        }
        require(sourceReferences.isNotEmpty()) {
            "$intent must keep backend source evidence."
        }
        require(blockedPayloads.isNotEmpty()) {
            "$intent must document blocked backend payload DTOs."
        }
    }

    /**
     * Computed once at construction: a method named GET with path "/x" gives "GET /x".
     */
    val routeSignature: String = "${endpoint.method.name} ${endpoint.path}"
    /**
     * linkedSetOf keeps the iteration order of the source set, and two parameters with the same
     * wire name become one entry.
     */
    val pathParameterNames: Set<String> = pathParameters.mapTo(linkedSetOf()) { it.wireName }
    val bodyFieldNames: Set<String> = bodyFields.mapTo(linkedSetOf()) { it.wireName }
}
