package com.melredor.android.feature.auth

/** The parsed result of a login. */
sealed interface LoginOutcome {
    /** The login returned the token pair directly. */
    data class Tokens(
        val accessToken: String,
        val refreshToken: String?,
        val tokenType: String?,
        val expiresInSeconds: Long,
        val deviceId: String?,
        val message: String?,
    ) : LoginOutcome

    /** The login requires a second factor; [challengeId] identifies the challenge. */
    data class MfaChallenge(
        val challengeId: Long,
        val deviceId: String?,
        val message: String?,
    ) : LoginOutcome

    /** The response could not be interpreted; [message] is optional server detail. */
    data class Malformed(val message: String?) : LoginOutcome
}
