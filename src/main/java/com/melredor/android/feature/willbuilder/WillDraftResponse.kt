package com.melredor.android.feature.willbuilder

// ─── Draft models ─────────────────────────────────────────────────────────────

data class WillDraftResponse(
    val id: String,
    val userId: String? = null,
    val status: String? = null,
    val encryptedPayload: String? = null,
    val encryptedPayloadHash: String? = null,
    val schemaVersion: Int = 1,
    val jurisdiction: String? = null,
    val completionPercent: Int = 0,
    val attorneyReviewAcknowledged: Boolean = false,
    val readyAt: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
