package com.melredor.android.feature.portal

/** Session token issued to a nominee, with its identifiers and validity times. */
data class NomineeSessionResponse(
    val token: String,
    val sessionId: String,
    val nomineeId: String,
    val userId: String,
    val issuedAt: String? = null,
    val expiresAt: String? = null,
)
