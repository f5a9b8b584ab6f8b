package com.melredor.android.feature.recoveryphrase

/** Recovery-phrase verify request carrying a signed challenge proof. */
data class RecoveryPhraseVerifyRequest(
    val email: String,
    val verifierVersion: String,
    val challengeId: String,
    val challengeProof: String,
)
