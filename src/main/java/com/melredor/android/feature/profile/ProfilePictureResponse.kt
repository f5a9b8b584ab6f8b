/*
 * Server reply holding the uploaded profile photo's URL and storage key.
 */
package com.melredor.android.feature.profile

data class ProfilePictureResponse(
    val profilePhotoUrl: String? = null,
    val s3Key: String? = null,
)
