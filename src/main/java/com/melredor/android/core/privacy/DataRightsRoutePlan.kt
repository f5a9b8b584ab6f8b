/*
 * Bundles one data-rights action with its surface, feature, endpoint spec, parameters and
 * guardrails, and rejects at construction any endpoint outside the owner-bearer, consent/privacy,
 * bodyless, enveloped contract. The init block runs before the derived properties declared below
 * it, so those properties are only computed for plans that passed every check.
 */
package com.melredor.android.core.privacy

import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.ContractVerification
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.ResponseShape

data class DataRightsRoutePlan(
    val intent: DataRightsRouteIntent,
    val surface: DataRightsSurface,
    val featureId: MelreDorFeatureId,
    val endpoint: EndpointSpec,
    val pathParameters: Set<DataRightsPathParameter>,
    val queryParameters: Set<DataRightsQueryParameter> = emptySet(),
    val guardrails: Set<DataRightsGuardrail>,
    val gatedDtoOperations: Set<String>,
) {
    /**
     * Construction throws IllegalArgumentException unless the endpoint is owner-bearer,
     * consent/privacy, bodyless and enveloped, and gatedDtoOperations is non-empty.
     */
    init {
        require(endpoint.authScope == AuthScope.OwnerBearer) {
            "$intent must stay owner bearer scoped."
        }
        require(endpoint.family == EndpointFamily.ConsentPrivacy) {
            "$intent must stay in the consent/privacy family."
        }
        require(endpoint.bodyKind == BodyKind.None) {
            "$intent must not send JSON request bodies."
        }
        require(endpoint.responseShape == ResponseShape.ApiEnvelope) {
            "$intent must use the common ApiResponse envelope."
        }
        require(gatedDtoOperations.isNotEmpty()) {
            "$intent must document blocked backend payload DTOs."
        }
    }

    /**
     * True if either the guardrail set asks for blocking or the endpoint still needs Swagger
     * verification; for example, a plan with no guardrails but SwaggerRequired verification still
     * reports true.
     */
    val blocksPayloadDtos: Boolean =
        DataRightsGuardrail.BlockPayloadDtosUntilSwaggerFixtures in guardrails ||
            endpoint.verification == ContractVerification.SwaggerRequired

    /**
     * linkedSetOf keeps the wire names in the iteration order of pathParameters, and two entries
     * with the same wire name collapse to one.
     */
    val pathParameterNames: Set<String> = pathParameters.mapTo(linkedSetOf()) { it.wireName }

    val queryParameterNames: Set<String> = queryParameters.mapTo(linkedSetOf()) { it.wireName }
}
