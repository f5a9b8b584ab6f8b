/*
 * Request body for updating a nominee; the repository turns it into JSON with Moshi.
 */
package com.melredor.android.feature.nominees

data class NomineeUpdateRequest(
    val name: String,
    val relationship: String,
    val phone: String,
    val verificationStatus: String,
    val email: String? = null,
    val avatarBase64: String? = null,
    val expectedVersion: Long? = null,
)
