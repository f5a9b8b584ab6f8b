/*
 * Alternative routes offered when biometric unlock is not used, each carrying the user-facing text
 * for its action as label.
 */
package com.melredor.android.core.security.biometric

enum class BiometricFallback(val label: String) {
    OwnerLogin("Sign in again"),
    SecuritySetup("Finish security setup"),
    ManualVaultUnlock("Use recovery phrase or master password"),
    ManualStepUp("Use MFA code"),
    DeviceCredential("Use device credential"),
    RecoveryPhrase("Use recovery phrase")
}
