package com.melredor.android.feature.duress

/** The client-verifier version strings. */
object DuressCredentialVersions {

    /** Ed25519 over an scrypt-derived key. */
    const val CLIENT_VERIFIER_V1 = "CLIENT_VERIFIER_V1"
}
