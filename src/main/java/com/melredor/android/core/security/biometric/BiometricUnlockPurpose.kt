/*
 * Planner maps each purpose to its fallback, prompt text and effects.
 */
package com.melredor.android.core.security.biometric

enum class BiometricUnlockPurpose {
    VaultUnlock,
    StepUp,
    SessionResume,
}
