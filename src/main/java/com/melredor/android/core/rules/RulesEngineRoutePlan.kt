/*
 * Ties one rules-engine intent to its surface, feature and endpoint, plus its path-parameter,
 * body-field, guardrail and blocked-payload sets.
 */
package com.melredor.android.core.rules

import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.EndpointSpec

/**
 * As a data class, two plans are equal only when all eight fields match, with sets compared by
 * contents.
 */
data class RulesEngineRoutePlan(
    val intent: RulesEngineRouteIntent,
    val surface: RulesEngineSurface,
    val featureId: MelreDorFeatureId,
    val endpoint: EndpointSpec,
    val pathParameters: Set<RulesEnginePathParameter>,
    val bodyFields: Set<RulesEngineBodyField>,
    val guardrails: Set<RulesEngineGuardrail>,
    val blockedPayloads: Set<String>,
)
