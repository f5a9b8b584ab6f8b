/*
 * Pairs one notification action with its network endpoint and the path and query parameter keys it
 * uses.
 */
package com.melredor.android.core.notifications

import com.melredor.android.core.network.EndpointSpec

/**
 * Parameter sets default to empty, so callers pass only what differs.
 */
data class NotificationCenterEndpointPlan(
    val action: NotificationCenterAction,
    val endpoint: EndpointSpec,
    val pathParameters: Set<String> = emptySet(),
    val queryParameters: Set<String> = emptySet(),
    val guardrails: Set<NotificationCenterContractGuardrail> = NotificationCenterStatePlanner.commonGuardrails,
)
