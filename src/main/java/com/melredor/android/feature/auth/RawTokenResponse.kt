/*
 * Holds a token reply as read by Moshi, with every property nullable and defaulting to null.
 */
package com.melredor.android.feature.auth

import com.squareup.moshi.Json

/**
 * The annotated properties take snake_case or shorter key names, so each token value may land in
 * either of two properties.
 */
data class RawTokenResponse(
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val tokenType: String? = null,
    val expiresInSeconds: Long? = null,
    @Json(name = "expiresIn") val expiresIn: Long? = null,
    @Json(name = "access_token") val accessTokenSnakeCase: String? = null,
    @Json(name = "refresh_token") val refreshTokenSnakeCase: String? = null,
    @Json(name = "token_type") val tokenTypeSnakeCase: String? = null
)
