package com.melredor.android.feature.audit

/**
 * Read-only server-side chain verification result.
 */
data class AuditChainVerificationResponse(
    val scope: String? = null,
    val verified: Boolean = false,
    val fromSeq: Long = 0,
    val checkedRows: Long = 0,
    val lastSeq: Long? = null,
    val headHash: String? = null,
    val redactedLegacyRows: Long = 0,
    val anchorsChecked: Int = 0,
    val more: Boolean = false,
    val firstBreak: AuditChainBreak? = null,
)
