/*
 * Pairs a timeline action with its endpoint, its allowed query parameter names and its parked
 * route signatures.
 */
package com.melredor.android.core.audit

import com.melredor.android.core.network.EndpointSpec

data class AuditTimelineActionPlan(
    val action: AuditTimelineAction,
    val endpoint: EndpointSpec,
    val allowedQueryParameters: Set<String>,
    val parkedRouteSignatures: Set<String>,
)
