package com.melredor.android.feature.portal

/**
 * A document uploaded to a claim, with its verification state.
 */
data class ClaimDoc(
    val documentId: String? = null,
    val docType: String? = null,
    val originalFilename: String? = null,
    val sizeBytes: Long? = null,
    val uploadedAt: String? = null,
    val verificationStatus: String? = null,
    val verificationNotes: String? = null,
    val verifiedAt: String? = null,
)
