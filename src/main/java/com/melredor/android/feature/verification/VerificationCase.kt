/*
 * Holds one verification case as an immutable value, with the contact responses and documents
 * nested inside it.
 */
package com.melredor.android.feature.verification

/**
 * Only id is required and every other field defaults to null, so a case can be built from partial
 * data; status, dates and priority stay plain strings, not parsed types.
 */
data class VerificationCase(
    val id: Long,
    val userId: Long? = null,
    val status: String? = null,
    val triggerType: String? = null,
    val verifiedAt: String? = null,
    val verificationResult: String? = null,
    val reason: String? = null,
    val caseReference: String? = null,
    val isEscalated: Boolean? = null,
    val escalatedTo: String? = null,
    val priority: String? = null,
    val jurisdiction: String? = null,
    val slaDueAt: String? = null,
    val slaBreached: Boolean? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val contactResponses: List<VerificationContact>? = null,
    val documents: List<VerificationDocument>? = null
)
