package com.melredor.android.feature.audit

/**
 * A tamper-evident audit event, linked to the previous one by {@code previousHash}.
 */
data class AuditLogResponse(
    val id: String,
    val eventType: String? = null,
    val userId: String? = null,
    val actorId: String? = null,
    val resourceType: String? = null,
    val resourceId: String? = null,
    val action: String? = null,
    val status: String? = null,
    val ipAddress: String? = null,
    val deviceId: String? = null,
    val location: String? = null,
    val metadata: String? = null,
    val riskScore: Int? = null,
    val hash: String? = null,
    val previousHash: String? = null,
    val createdAt: String? = null,
)
