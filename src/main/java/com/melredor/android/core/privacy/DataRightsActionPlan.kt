/*
 * Binds one routed data-rights action to its endpoint spec, path and query parameter names and
 * guardrails. The init block checks every plan as it is built, so a plan that breaks the privacy
 * endpoint rules cannot exist.
 */
package com.melredor.android.core.privacy

import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.ResponseShape

data class DataRightsActionPlan(
    val action: DataRightsAction,
    val routeIntent: DataRightsRouteIntent,
    val endpoint: EndpointSpec,
    val pathParameters: Set<String>,
    val queryParameters: Set<String> = emptySet(),
    val guardrails: Set<DataRightsGuardrail>,
) {
    /**
     * Each failed require throws IllegalArgumentException at construction.
     */
    init {
        // DismissError or ClearForSessionChange fails here.
        require(action.isRouted) { "$action must be a routed data-rights action." }
        require(endpoint.family == EndpointFamily.ConsentPrivacy) {
            "$action must stay in the consent/privacy endpoint family."
        }
        require(endpoint.authScope == AuthScope.OwnerBearer) {
            "$action must require an authenticated owner bearer token."
        }
        // No plan may send a request body.
        require(endpoint.bodyKind == BodyKind.None) { "$action must remain bodyless until data-rights DTOs are verified." }
        require(endpoint.responseShape == ResponseShape.ApiEnvelope) {
            "$action must keep the backend ApiEnvelope response shape."
        }
        // The guardrail set may hold other entries but must contain this one.
        require(DataRightsGuardrail.BlockPayloadDtosUntilSwaggerFixtures in guardrails) {
            "$action must stay DTO-blocked until Swagger fixtures are verified."
        }
    }
}
