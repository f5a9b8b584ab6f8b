/*
 * Inputs for an unlock decision: purpose, session, setup, opt-in, local secret and availability,
 * with device-credential fallback on and travel shield off by default.
 */
package com.melredor.android.core.security.biometric

data class BiometricUnlockContext(
    val purpose: BiometricUnlockPurpose,
    val ownerSessionAvailable: Boolean,
    val securitySetupComplete: Boolean,
    val biometricOptedIn: Boolean,
    val localSecretAvailable: Boolean,
    val availability: BiometricAvailability,
    val allowDeviceCredentialFallback: Boolean = true,
    val travelShieldActive: Boolean = false
)
