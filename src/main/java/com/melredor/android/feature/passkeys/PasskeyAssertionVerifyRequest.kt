/*
 * Passkey sign-in result sent for verification and matched to its challenge by challengeId; only
 * userHandle is optional.
 */
package com.melredor.android.feature.passkeys

data class PasskeyAssertionVerifyRequest(
    val challengeId: String,
    val credentialId: String,
    val authenticatorData: String,
    val clientDataJSON: String,
    val signature: String,
    val userHandle: String? = null
)
