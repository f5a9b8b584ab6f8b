/*
 * Describes the text and allowed authenticators of a biometric prompt, with confirmation required
 * unless it is turned off.
 */
package com.melredor.android.core.security.biometric

data class BiometricPromptSpec(
    val title: String,
    val subtitle: String,
    val negativeActionLabel: String,
    val allowedAuthenticators: Set<BiometricAuthenticator>,
    val confirmationRequired: Boolean = true
) {
    /**
     * Construction, copy included, throws IllegalArgumentException when any text is empty or
     * whitespace-only, or when no authenticator is allowed.
     */
    init {
        require(title.isNotBlank()) { "Biometric prompt title must not be blank." }
        require(subtitle.isNotBlank()) { "Biometric prompt subtitle must not be blank." }
        require(negativeActionLabel.isNotBlank()) { "Biometric prompt fallback label must not be blank." }
        require(allowedAuthenticators.isNotEmpty()) { "Biometric prompt must allow at least one authenticator." }
    }
}
