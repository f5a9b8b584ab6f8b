/*
 * Describes one route as plain data: its intent, surface, feature id and endpoint, plus the path
 * parameters, body fields, guardrails and blocked payload names that apply.
 */
package com.melredor.android.core.workflow

import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.EndpointSpec

/**
 * Set fields drop duplicates, and data class equality ignores their element order.
 */
data class WorkflowStatusRoutePlan(
    val intent: WorkflowStatusRouteIntent,
    val surface: WorkflowStatusSurface,
    val featureId: MelreDorFeatureId,
    val endpoint: EndpointSpec,
    val pathParameters: Set<WorkflowStatusPathParameter>,
    val bodyFields: Set<WorkflowStatusBodyField>,
    val guardrails: Set<WorkflowStatusGuardrail>,
    val blockedPayloads: Set<String>,
)
