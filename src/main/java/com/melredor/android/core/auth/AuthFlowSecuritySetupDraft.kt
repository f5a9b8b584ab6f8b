/*
 * Holds raw security setup input, each secret paired with its confirmation entry.
 */
package com.melredor.android.core.auth

data class AuthFlowSecuritySetupDraft(
    val masterPassword: String,
    val masterPasswordConfirmation: String,
    val recoveryPhrase: String,
    val recoveryPhraseConfirmation: String,
    val enablesBiometrics: Boolean,
)
