/*
 * Pairs a support/help route intent with its endpoint spec, the controller string, the allowed
 * query keys and a payload DTO flag. The init block checks these on construction and throws
 * IllegalArgumentException, naming the intent, on the first rule broken. Every instance that
 * exists therefore has a bodyless, owner-bearer, ApiEnvelope support/help endpoint.
 */
package com.melredor.android.core.support

import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.ResponseShape

/** Metadata-only support/help route plan. */
data class SupportHelpRoutePlan(
    val intent: SupportHelpRouteIntent,
    val endpoint: EndpointSpec,
    val sourceController: String,
    val queryKeys: Set<SupportHelpQueryKey> = emptySet(),
    val allowsPayloadDtos: Boolean = false,
) {
    /**
     * The checks run in order and stop at the first failure, so a plan that breaks several rules
     * reports only the earliest one.
     */
    init {
        require(endpoint.family == EndpointFamily.SupportHelp) { "$intent must stay in the support/help endpoint family." }
        require(endpoint.authScope == AuthScope.OwnerBearer) { "$intent must require an authenticated owner bearer token." }
        require(endpoint.bodyKind == BodyKind.None) { "$intent must not introduce request DTOs in this metadata slice." }
        require(endpoint.responseShape == ResponseShape.ApiEnvelope) { "$intent must keep the backend ApiEnvelope response shape." }
        // Passing true always throws, so every instance holds false here.
        require(!allowsPayloadDtos) { "$intent must remain DTO-blocked until controller and Swagger schemas are verified." }
        // isNotBlank also rejects whitespace-only values such as "  ".
        require(sourceController.isNotBlank()) { "$intent must record backend controller evidence." }
    }
}
