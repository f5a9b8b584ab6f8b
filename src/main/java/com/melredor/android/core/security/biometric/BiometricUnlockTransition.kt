/*
 * Pairs an unlock plan with whether that unlock succeeded.
 */
package com.melredor.android.core.security.biometric

data class BiometricUnlockTransition(
    val plan: BiometricUnlockPlan,
    val unlockSucceeded: Boolean
)
