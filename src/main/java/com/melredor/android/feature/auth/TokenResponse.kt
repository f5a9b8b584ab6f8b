package com.melredor.android.feature.auth

/** Access and refresh token pair with its token type and lifetime in seconds. */
data class TokenResponse(
    val accessToken: String,
    val refreshToken: String,
    val tokenType: String,
    val expiresInSeconds: Long,
)
