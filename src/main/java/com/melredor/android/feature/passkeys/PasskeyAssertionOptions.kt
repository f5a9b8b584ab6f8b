/*
 * Passkey sign-in parameters; every field has a default, so an empty instance can be built.
 */
package com.melredor.android.feature.passkeys

data class PasskeyAssertionOptions(
    val challengeId: String = "",
    val challenge: String = "",
    val rpId: String = "",
    val allowCredentialIds: List<String> = emptyList(),
    val timeoutMs: Long = 0
)
