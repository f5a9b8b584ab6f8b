package com.melredor.android.feature.audit

/** The first point at which the audit hash chain fails verification. */
data class AuditChainBreak(
    val seq: Long = 0,
    val logId: String? = null,
    val reason: String? = null,
)
