/*
 * Pairs a routed support/help action with its route intent, endpoint spec and parameter names, and
 * refuses at construction any plan that breaks the rules checked in init.
 */
package com.melredor.android.core.support

import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.ResponseShape

data class SupportHelpActionPlan(
    val action: SupportHelpAction,
    val routeIntent: SupportHelpRouteIntent,
    val endpoint: EndpointSpec,
    val queryParameters: Set<String> = emptySet(),
    val pathParameters: Set<String> = emptySet(),
) {
    /**
     * Each failed require throws IllegalArgumentException, so no invalid plan can exist; the
     * endpoint must be in the SupportHelp family, use owner bearer auth, have no body and return
     * the ApiEnvelope shape.
     */
    init {
        require(action.isRouted) { "$action must be a routed support/help action." }
        require(endpoint.family == EndpointFamily.SupportHelp) {
            "$action must stay in the support/help endpoint family."
        }
        require(endpoint.authScope == AuthScope.OwnerBearer) {
            "$action must require an authenticated owner bearer token."
        }
        require(endpoint.bodyKind == BodyKind.None) {
            "$action must remain bodyless until support DTOs are verified."
        }
        require(endpoint.responseShape == ResponseShape.ApiEnvelope) {
            "$action must keep the backend ApiEnvelope response shape."
        }
        // The set difference keeps only names missing from the allowed set, so any unlisted query
        // name fails; path parameters are not checked here.
        require(queryParameters - SupportHelpMetadata.allowedQueryParameters == emptySet<String>()) {
            "$action declares unsupported support/help query parameters."
        }
    }
}
