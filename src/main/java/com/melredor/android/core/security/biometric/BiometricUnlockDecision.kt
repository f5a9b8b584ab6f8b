/*
 * Pairs whether biometric unlock is offered with a human-readable reason.
 */
package com.melredor.android.core.security.biometric

data class BiometricUnlockDecision(
    val offer: BiometricUnlockOffer,
    val reason: String,
)
