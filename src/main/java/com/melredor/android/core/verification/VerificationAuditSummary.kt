/*
 * Holds one audit event's key, summary and optional timestamp string.
 */
package com.melredor.android.core.verification

data class VerificationAuditSummary(
    val eventKey: String,
    val safeSummary: String,
    val occurredAtIso: String? = null,
) {
    /**
     * Each failed require throws IllegalArgumentException, so no instance can exist with a blank
     * key, a blank summary or a key containing '/'.
     */
    init {
        require(eventKey.isNotBlank()) { "Verification audit event key cannot be blank." }
        require('/' !in eventKey) { "Verification audit event key cannot contain path separators." }
        require(safeSummary.isNotBlank()) { "Verification audit summary cannot be blank." }
    }
}
