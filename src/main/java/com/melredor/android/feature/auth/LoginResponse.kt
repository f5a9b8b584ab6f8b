/*
 * Turns a raw login response into a LoginOutcome: a flagged MFA challenge with an id wins,
 * otherwise a non-blank access token yields tokens, and anything else is Malformed.
 */
package com.melredor.android.feature.auth

data class LoginResponse(
    val mfaRequired: Boolean,
    val mfaChallengeId: Long? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val tokenType: String? = null,
    val expiresInSeconds: Long = 0,
    val deviceId: String? = null,
    val message: String? = null,
) {
    fun outcome(): LoginOutcome =
        when {
            // If mfaRequired is set but no challenge id came back, the response falls through to
            // the token check.
            mfaRequired && mfaChallengeId != null ->
                LoginOutcome.MfaChallenge(mfaChallengeId, deviceId, message)
            !accessToken.isNullOrBlank() ->
                LoginOutcome.Tokens(
                    accessToken = accessToken,
                    refreshToken = refreshToken,
                    tokenType = tokenType,
                    expiresInSeconds = expiresInSeconds.takeIf { it > 0 } ?: DEFAULT_EXPIRES_IN_SECONDS,
                    deviceId = deviceId,
                    message = message,
                )
            else -> LoginOutcome.Malformed(message)
        }

    private companion object {
        /**
         * This is 900 seconds, used whenever expiresInSeconds is zero or negative.
         */
        const val DEFAULT_EXPIRES_IN_SECONDS = 15 * 60L
    }
}
