package com.melredor.android.feature.recoveryphrase

/** Parameters of a recovery-phrase verifier challenge returned by the backend. */
data class RecoveryPhraseChallengeResponse(
    val verifierVersion: String,
    val verifierSalt: String,
    val challengeId: String,
    val challengeNonce: String,
    val expiresInSeconds: Int,
    val legacyRawAllowed: Boolean = false,
)
