package com.melredor.android.core.security.biometric

/**
 * Result of completeUnlock; only FellBack carries a user-facing reason.
 */
sealed interface BiometricUnlockOutcome {
    /** The DEK was bound into the in-memory master key. */
    object Unlocked : BiometricUnlockOutcome

    /** Biometric could not release a DEK; the supplied passphrase-only fallback applies. */
    data class FellBack(val reason: String) : BiometricUnlockOutcome
}
