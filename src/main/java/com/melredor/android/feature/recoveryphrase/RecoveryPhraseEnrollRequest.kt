/*
 * Carries a recovery phrase verifier, its salt and its version; email defaults to null.
 */
package com.melredor.android.feature.recoveryphrase

internal data class RecoveryPhraseEnrollRequest(
    val verifier: String,
    val verifierSalt: String,
    val verifierVersion: String,
    val email: String? = null,
)
