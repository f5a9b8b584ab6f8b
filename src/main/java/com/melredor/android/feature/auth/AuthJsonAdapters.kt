/*
 * Turns raw auth response shapes into LoginResponse and TokenResponse, taking the first non-null
 * of each field's alternative properties. The class must be added to the Moshi builder so these
 * @FromJson methods run after the raw type is parsed. Login parsing tolerates gaps, while token
 * parsing rejects them.
 */
package com.melredor.android.feature.auth

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException

/**
 * Moshi adapters that normalise the auth responses, accepting both the
 * camelCase and the snake_case / alternate field names.
 */
class AuthJsonAdapters {
    /**
     * Never throws: a missing mfaRequired becomes false, missing expiry becomes 0, and other
     * absent fields stay null. When both names are present, the camelCase value wins.
     */
    @FromJson
    fun loginResponse(raw: RawLoginResponse): LoginResponse = LoginResponse(
        mfaRequired = raw.mfaRequired ?: false,
        mfaChallengeId = raw.mfaChallengeId ?: raw.challengeId,
        accessToken = raw.accessToken ?: raw.accessTokenSnakeCase,
        refreshToken = raw.refreshToken ?: raw.refreshTokenSnakeCase,
        tokenType = raw.tokenType ?: raw.tokenTypeSnakeCase,
        expiresInSeconds = raw.expiresInSeconds ?: raw.expiresIn ?: 0L,
        deviceId = raw.deviceId,
        message = raw.message,
    )

    /**
     * Each of the four fields must come from one of its two names or a JsonDataException is
     * thrown. For example, a body with both tokens but no token type fails.
     */
    @FromJson
    fun tokenResponse(raw: RawTokenResponse): TokenResponse = TokenResponse(
        accessToken = raw.accessToken ?: raw.accessTokenSnakeCase
            ?: throw JsonDataException("TokenResponse missing accessToken"),
        refreshToken = raw.refreshToken ?: raw.refreshTokenSnakeCase
            ?: throw JsonDataException("TokenResponse missing refreshToken"),
        tokenType = raw.tokenType ?: raw.tokenTypeSnakeCase
            ?: throw JsonDataException("TokenResponse missing tokenType"),
        expiresInSeconds = raw.expiresInSeconds ?: raw.expiresIn
            ?: throw JsonDataException("TokenResponse missing expiresInSeconds"),
    )
}
