/*
 * Pairs a route intent with its endpoint and backend controller path. Construction throws
 * IllegalArgumentException unless the endpoint is in the owner-profile family, requires an owner
 * bearer token and returns plain JSON, payload DTOs stay off, and a controller path is recorded.
 */
package com.melredor.android.core.profile

import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.ResponseShape

data class OwnerProfileRoutePlan(
    val intent: OwnerProfileRouteIntent,
    val endpoint: EndpointSpec,
    val sourceController: String,
    val pathBinding: OwnerProfilePathBinding = OwnerProfilePathBinding.JwtSubject,
    val allowsPayloadDtos: Boolean = false,
) {
    init {
        require(endpoint.family == EndpointFamily.OwnerProfile) {
            "$intent must stay in the owner-profile family."
        }
        require(endpoint.authScope == AuthScope.OwnerBearer) {
            "$intent must require an authenticated owner bearer token."
        }
        require(endpoint.responseShape == ResponseShape.PlainJson) {
            "$intent must preserve raw controller response shape."
        }
        // allowsPayloadDtos defaults to false and must stay false, so passing true always throws.
        require(!allowsPayloadDtos) {
            "$intent must stay DTO-blocked until controller and Swagger schemas are verified."
        }
        require(sourceController.isNotBlank()) {
            "$intent must record backend controller evidence."
        }
    }
}
