/*
 * Names seven local side effects: three persist progress flags, four clear or suspend stored
 * state.
 */
package com.melredor.android.core.auth

enum class AuthFlowLocalEffect {
    PersistConsentFlag,
    PersistSecuritySetupFlag,
    PersistOnboardingProgress,
    ClearOwnerSession,
    ClearPortalSession,
    ClearLocalAuthDrafts,
    SuspendEncryptedPersistence,
}
