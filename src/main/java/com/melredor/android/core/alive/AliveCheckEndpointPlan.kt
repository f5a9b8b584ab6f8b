/*
 * Describes how one alive-check action maps onto an endpoint, naming the path, query and body
 * fields it uses and the guardrails that apply.
 */
package com.melredor.android.core.alive

import com.melredor.android.core.network.EndpointSpec

/**
 * The field-name sets default to empty, and the guardrails default to
 * AliveCheckStatePlanner.commonGuardrails.
 */
data class AliveCheckEndpointPlan(
    val action: AliveCheckAction,
    val endpoint: EndpointSpec,
    val pathParameters: Set<String> = emptySet(),
    val queryParametersUsed: Set<String> = emptySet(),
    val requestBodyFields: Set<String> = emptySet(),
    val guardrails: Set<AliveCheckGuardrail> = AliveCheckStatePlanner.commonGuardrails,
)
