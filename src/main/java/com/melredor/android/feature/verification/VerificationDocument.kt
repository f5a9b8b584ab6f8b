package com.melredor.android.feature.verification

/** One uploaded supporting document. */
data class VerificationDocument(
    val id: Long? = null,
    val caseId: Long? = null,
    val docType: String? = null,
    val originalFilename: String? = null,
    val fileSize: Long? = null,
    val mimeType: String? = null,
    val uploadedBy: Long? = null,
    val status: String? = null,
    val verificationNotes: String? = null,
    val isVerified: Boolean? = null,
    val createdAt: String? = null,
)
