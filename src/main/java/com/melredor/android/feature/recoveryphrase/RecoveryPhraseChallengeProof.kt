package com.melredor.android.feature.recoveryphrase

/** Proof answering a recovery-phrase verifier challenge. */
data class RecoveryPhraseChallengeProof(
    val verifierVersion: String = "CLIENT_VERIFIER_V1",
    val challengeId: String,
    val challengeProof: String,
)
