/*
 * User record returned by profile writes. Only userId is required; every other field, status and
 * KYC fields included, is a nullable string that stays null when not given.
 */
package com.melredor.android.feature.profile

data class UserResponse(
    val userId: String,
    val name: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val dob: String? = null,
    val country: String? = null,
    val address: String? = null,
    val profilePhoto: String? = null,
    val avatarBase64: String? = null,
    val status: String? = null,
    val kycStatus: String? = null,
    val kycDocumentId: String? = null,
    val kycVerifiedAt: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
