package com.melredor.android.feature.verification

// ── Request bodies ────────────────────────────────────────────────────────────

data class StartVerificationBody(
    val trigger: String,
    val reason: String,
    val ownerUserId: String? = null,
    val userId: Long? = null,
    val reportedBy: String? = null,
    val jurisdiction: String? = null,
)
