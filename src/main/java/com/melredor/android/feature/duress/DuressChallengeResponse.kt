package com.melredor.android.feature.duress

/**
 * What the backend hands the device when DURESS is begun: a one-shot challenge the passcode must
 * be signed over, and the enrolled credential's scrypt salt so the device can re-derive the
 * private key to sign with. `nonce` is base64-encoded.
 */
data class DuressChallengeResponse(
    val verifierVersion: String? = null,
    val verifierSalt: String,
    val challengeId: String,
    val nonce: String,
    val ttlSeconds: Long = 0L,
)
