/*
 * Describes one controlled-disclosure route as an immutable plan whose constructor throws
 * IllegalArgumentException for any endpoint, guardrail set or blocked-payload set that breaks its
 * rules.
 */
package com.melredor.android.core.continuity

import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec

data class ControlledDisclosureRoutePlan(
    val intent: ControlledDisclosureRouteIntent,
    val surface: ControlledDisclosureSurface,
    val featureId: MelreDorFeatureId,
    val endpoint: EndpointSpec,
    val pathParameters: Set<ControlledDisclosurePathParameter>,
    val bodyFields: Set<ControlledDisclosureBodyField>,
    val guardrails: Set<ControlledDisclosureGuardrail>,
    val blockedPayloads: Set<String>,
) {
    init {
        // Checks run in this order, so only the first failing rule's message, prefixed with the
        // intent, is thrown.
        require(endpoint.family == EndpointFamily.ControlledDisclosure) {
            "$intent must stay in the controlled-disclosure endpoint family."
        }
        require(endpoint.authScope == AuthScope.OwnerBearer) {
            "$intent must use the owner bearer session."
        }
        // Other guardrails may also be present; only this one is required.
        require(ControlledDisclosureGuardrail.BlockPayloadDtos in guardrails) {
            "$intent must not unlock payload DTOs."
        }
        // An empty set fails even when every earlier check passes.
        require(blockedPayloads.isNotEmpty()) {
            "$intent must name the blocked backend payload contract."
        }
    }
}
