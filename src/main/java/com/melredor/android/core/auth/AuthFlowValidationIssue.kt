package com.melredor.android.core.auth

/**
 * Kinds of input issues that can be reported while validating an auth flow.
 * Cases that carry details (`OtpWrongLength`, `OtpMustBeDigits`,
 * `RecoveryPhraseWordCount`, `OnboardingIncomplete`, `PasswordTooWeak`) are
 * data classes; the rest are singletons.
 */
sealed class AuthFlowValidationIssue {
    object PhoneNumberInvalid : AuthFlowValidationIssue()
    object EmailInvalid : AuthFlowValidationIssue()
    object ChallengeIdentifierRequired : AuthFlowValidationIssue()
    /**
     * Both counts are carried so a message can show the gap, e.g. expected 6 and actual 4; being a
     * data class, two reports with the same counts compare equal.
     */
    data class OtpWrongLength(val expectedDigits: Int, val actualDigits: Int) : AuthFlowValidationIssue()
    data class OtpMustBeDigits(val expectedDigits: Int) : AuthFlowValidationIssue()
    data class PasswordTooWeak(val tier: AuthFlowPasswordTier) : AuthFlowValidationIssue()
    object PasswordsDoNotMatch : AuthFlowValidationIssue()
    data class RecoveryPhraseWordCount(val expected: Int, val actual: Int) : AuthFlowValidationIssue()
    object RecoveryPhraseContainsInvalidWord : AuthFlowValidationIssue()
    object RecoveryPhraseContainsDuplicates : AuthFlowValidationIssue()
    object RecoveryPhraseDoesNotMatch : AuthFlowValidationIssue()
    object VerificationTokenRequired : AuthFlowValidationIssue()
    object ConsentRequired : AuthFlowValidationIssue()
    object DisplayNameRequired : AuthFlowValidationIssue()
    /**
     * A Set holds each missing section at most once, so a repeated gap is reported only once.
     */
    data class OnboardingIncomplete(val missing: Set<AuthFlowOnboardingSection>) : AuthFlowValidationIssue()
    object LogoutConfirmationRequired : AuthFlowValidationIssue()
}
