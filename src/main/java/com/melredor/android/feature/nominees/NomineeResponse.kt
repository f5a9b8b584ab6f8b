package com.melredor.android.feature.nominees

/** Backend response for a nominee. */
data class NomineeResponse(
    val nomineeId: Long,
    val publicId: String,
    val name: String,
    val relationship: String,
    val phone: String,
    val email: String? = null,
    val verificationStatus: String,
    val avatarBase64: String? = null,
    val dateOfBirth: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val version: Long? = null,
)
