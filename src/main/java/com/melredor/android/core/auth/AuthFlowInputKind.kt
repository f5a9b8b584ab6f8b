/*
 * Names fifteen input kinds, from account details, codes and consent through master password and
 * recovery phrases to logout confirmation.
 */
package com.melredor.android.core.auth

enum class AuthFlowInputKind {
    DisplayName,
    EmailAddress,
    PhoneNumber,
    Password,
    PasswordConfirmation,
    OtpCode,
    VerificationToken,
    ChallengeIdentifier,
    ConsentAcceptance,
    MasterPassword,
    RecoveryPhrase,
    RecoveryPhraseConfirmation,
    BiometricPreference,
    OnboardingProgress,
    LogoutConfirmation,
}
