/*
 * Escalation event as returned by the API; every field is a nullable string defaulting to null, so
 * partial payloads still build an instance.
 */
package com.melredor.android.feature.escalation

/**
 * Timestamps such as createdAt and resolvedAt stay as raw strings and are not parsed here.
 */
data class EscalationEvent(
    val id: String? = null,
    val userId: String? = null,
    val actorId: String? = null,
    val escalationType: String? = null,
    val status: String? = null,
    val reason: String? = null,
    val details: String? = null,
    val resolvedAt: String? = null,
    val resolvedBy: String? = null,
    val resolutionNotes: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
