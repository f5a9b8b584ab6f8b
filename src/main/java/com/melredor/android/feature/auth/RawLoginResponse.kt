/*
 * Holds a login reply as read by Moshi, covering both an MFA challenge and issued tokens; every
 * property is nullable and defaults to null.
 */
package com.melredor.android.feature.auth

import com.squareup.moshi.Json

data class RawLoginResponse(
    val mfaRequired: Boolean? = null,
    val mfaChallengeId: Long? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val tokenType: String? = null,
    val expiresInSeconds: Long? = null,
    val deviceId: String? = null,
    val message: String? = null,
    @Json(name = "challengeId") val challengeId: Long? = null,
    @Json(name = "expiresIn") val expiresIn: Long? = null,
    @Json(name = "access_token") val accessTokenSnakeCase: String? = null,
    @Json(name = "refresh_token") val refreshTokenSnakeCase: String? = null,
    @Json(name = "token_type") val tokenTypeSnakeCase: String? = null
)
