/*
 * Owner gate flags; every default is false, so a new instance is unauthenticated with the vault
 * unlocked.
 */
package com.melredor.android.core.appgate

data class OwnerGateState(
    val isAuthenticated: Boolean = false,
    val consentGiven: Boolean = false,
    val securitySetupComplete: Boolean = false,
    val vaultLocked: Boolean = false,
    val onboardingComplete: Boolean = false
)
