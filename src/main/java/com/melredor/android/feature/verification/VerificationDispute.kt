package com.melredor.android.feature.verification

/** One dispute raised on a verification case. */
data class VerificationDispute(
    val id: String,
    val verificationId: Long? = null,
    val raisedBy: String? = null,
    val reason: String? = null,
    val supportingDocs: String? = null,
    val status: String? = null,
    val reviewer: String? = null,
    val reviewNotes: String? = null,
    val raisedAt: String? = null,
    val resolvedAt: String? = null,
)
