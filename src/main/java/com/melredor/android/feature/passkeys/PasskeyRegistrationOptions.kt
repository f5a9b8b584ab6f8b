/*
 * Parameters for creating a passkey: challengeId, challenge, rpId and userHandle are required,
 * while the names, excluded ids and timeout have defaults.
 */
package com.melredor.android.feature.passkeys

data class PasskeyRegistrationOptions(
    val challengeId: String,
    val challenge: String,
    val rpId: String,
    val rpName: String? = null,
    val userHandle: String,
    val userName: String? = null,
    val userDisplayName: String? = null,
    val excludeCredentialIds: List<String> = emptyList(),
    val timeoutMs: Long = 0
)
