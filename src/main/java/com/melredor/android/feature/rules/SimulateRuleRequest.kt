/*
 * Simulate body: a trigger event, its free-form payload map, and an optional ownerId.
 */
package com.melredor.android.feature.rules

data class SimulateRuleRequest(
    val triggerEvent: TriggerEvent,
    val eventPayload: Map<String, Any>,
    val ownerId: String? = null,
)
