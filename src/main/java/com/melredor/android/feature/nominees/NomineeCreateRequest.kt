/*
 * Request body for creating a nominee: name, relationship and phone are required, the rest
 * optional.
 */
package com.melredor.android.feature.nominees

data class NomineeCreateRequest(
    val name: String,
    val relationship: String,
    val phone: String,
    val email: String? = null,
    val dateOfBirth: String? = null,
    val verificationStatus: String? = null,
    val avatarBase64: String? = null,
)
