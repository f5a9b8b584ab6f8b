/*
 * Request body that carries an avatar image as a Base64 string.
 */
package com.melredor.android.feature.profile

data class AvatarUpdateRequest(
    val avatarBase64: String? = null,
)
