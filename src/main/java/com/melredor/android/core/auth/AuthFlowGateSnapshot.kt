/*
 * Captures auth flow state as one entry intent plus seven flags; the defaults describe a fresh
 * start at Welcome with every flag false.
 */
package com.melredor.android.core.auth

/**
 * As a data class, copy() can change one flag while keeping the rest.
 */
data class AuthFlowGateSnapshot(
    val entryIntent: AuthFlowEntryIntent = AuthFlowEntryIntent.Welcome,
    val ownerSessionAvailable: Boolean = false,
    val emailVerificationPending: Boolean = false,
    val mfaChallengePending: Boolean = false,
    val consentAccepted: Boolean = false,
    val securitySetupComplete: Boolean = false,
    val onboardingComplete: Boolean = false,
    val logoutRequested: Boolean = false,
)
