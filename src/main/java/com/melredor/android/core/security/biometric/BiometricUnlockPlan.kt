package com.melredor.android.core.security.biometric

import com.melredor.android.core.appgate.AppGateEffect

/**
 * The resolved local unlock plan: the action to take, the prompt to launch (launch plans only),
 * the fallback to use, and the app-gate [effects] to apply.
 */
data class BiometricUnlockPlan(
    val action: BiometricUnlockAction,
    val prompt: BiometricPromptSpec?,
    val fallback: BiometricFallback?,
    val effects: Set<AppGateEffect>,
    val reason: String,
) {
    /**
     * Construction throws IllegalArgumentException if the reason is blank, or a UseFallback plan
     * has no fallback.
     */
    init {
        require(reason.isNotBlank()) { "Biometric unlock plan reason must not be blank." }
        // Together with the next check, a prompt is present exactly when the action is
        // LaunchPrompt.
        require(action == BiometricUnlockAction.LaunchPrompt || prompt == null) {
            "Only launch plans may carry a prompt spec."
        }
        require(action != BiometricUnlockAction.LaunchPrompt || prompt != null) {
            "Launch plans require a prompt spec."
        }
        require(action != BiometricUnlockAction.UseFallback || fallback != null) {
            "Fallback plans require a fallback."
        }
    }
}
