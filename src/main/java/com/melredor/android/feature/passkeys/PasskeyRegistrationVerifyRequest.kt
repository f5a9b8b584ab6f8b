/*
 * New-passkey attestation sent for verification under its challengeId, with an optional label.
 */
package com.melredor.android.feature.passkeys

data class PasskeyRegistrationVerifyRequest(
    val challengeId: String,
    val attestationObject: String,
    val clientDataJSON: String,
    val label: String? = null
)
