/*
 * Body that binds a verifier; the version tag takes its default unless another value is given.
 */
package com.melredor.android.feature.duress

data class DuressVerifierRequest(
    val verifier: String,
    val verifierSalt: String,
    val verifierVersion: String = "CLIENT_VERIFIER_V1",
)
