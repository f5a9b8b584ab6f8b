package com.melredor.android.feature.recoveryphrase

/** Client-derived verifier credential; the phrase itself is never included. */
data class RecoveryPhraseVerifierCredential(
    val verifier: String,
    val verifierSalt: String,
    val verifierVersion: String = RecoveryPhraseVerifier.VERSION,
)
