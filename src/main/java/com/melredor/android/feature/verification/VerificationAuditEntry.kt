/*
 * Describes one audited action on a case; every field defaults to null.
 */
package com.melredor.android.feature.verification

data class VerificationAuditEntry(
    val id: String? = null,
    val caseId: Long? = null,
    val action: String? = null,
    val actor: String? = null,
    val timestamp: String? = null,
    val ipAddress: String? = null,
    val userAgent: String? = null,
)
