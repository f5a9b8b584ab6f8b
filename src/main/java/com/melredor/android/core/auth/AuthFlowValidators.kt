/*
 * Checks and normalizes what a user enters in each authentication step: signup, login, email
 * verification, one-time codes, consent, security setup, recovery phrases, onboarding and logout.
 * Each check collects every problem it finds instead of stopping at the first one, and an empty
 * list means the draft passes. Password rules all go through passwordStrength. Recovery-phrase
 * rules all go through normalizedRecoveryPhraseWords, so comparisons run on normalized words. The
 * object keeps no state beyond its constants, so calls can happen in any order.
 */
package com.melredor.android.core.auth

object AuthFlowValidators {
    const val DEFAULT_OTP_DIGITS: Int = 6
    const val DEFAULT_RECOVERY_PHRASE_WORD_COUNT: Int = 12
    const val OWNER_PASSWORD_MINIMUM_LENGTH: Int = 12
    const val MASTER_PASSWORD_MINIMUM_LENGTH: Int = 14
    /**
     * Extra length above the minimum that a password needs, beyond meeting every requirement, to
     * reach the Strong tier.
     */
    const val LONG_PASSPHRASE_BONUS: Int = 4

    private const val DISPLAY_NAME_MINIMUM_CHARACTERS = 2
    private const val PHONE_DIGITS_MINIMUM = 10
    private const val PHONE_DIGITS_MAXIMUM = 15

    fun normalizedEmail(email: String): String = email.trim().lowercase()

    /**
     * Strips whitespace and hyphens anywhere in the code, so "123 - 456" becomes "123456". Letters
     * and other characters stay so validateOtp can report them.
     */
    fun normalizedOtp(code: String): String = code.filterNot { character ->
        character.isWhitespace() || character == '-'
    }

    fun normalizedVerificationToken(token: String): String = token.trim()

    fun normalizedRecoveryPhrase(phrase: String): String =
        normalizedRecoveryPhraseWords(phrase).joinToString(separator = " ")

    fun passwordStrength(
        password: String,
        minimumLength: Int = OWNER_PASSWORD_MINIMUM_LENGTH
    ): AuthFlowPasswordStrength {
        // Requirements are recorded independently, so one password can be missing several at once.
        val missing = mutableSetOf<AuthFlowPasswordRequirement>()
        if (password.length < minimumLength) {
            missing += AuthFlowPasswordRequirement.MinimumLength
        }
        if (password.none(Char::isLowerCase)) {
            missing += AuthFlowPasswordRequirement.Lowercase
        }
        if (password.none(Char::isUpperCase)) {
            missing += AuthFlowPasswordRequirement.Uppercase
        }
        if (password.none(Char::isDigit)) {
            missing += AuthFlowPasswordRequirement.Digit
        }
        // A symbol is any character that is neither a letter, a digit nor whitespace, so a space
        // alone does not satisfy this requirement.
        if (password.none { character -> !character.isLetterOrDigit() && !character.isWhitespace() }) {
            missing += AuthFlowPasswordRequirement.Symbol
        }

        // The met count is the enum size minus what is missing. It equals the enum size only when
        // the missing set is empty.
        val metRequirementsCount = AuthFlowPasswordRequirement.entries.size - missing.size
        val hasAllRequirements = metRequirementsCount == AuthFlowPasswordRequirement.entries.size
        // With the default minimum of 12, "Abcdefghij1!" meets every requirement at length 12 and
        // is Acceptable. Strong needs at least 16 characters. A password missing some requirements
        // is Weak if at least three are still met, otherwise VeryWeak.
        val tier = when {
            hasAllRequirements && password.length >= minimumLength + LONG_PASSPHRASE_BONUS -> {
                AuthFlowPasswordTier.Strong
            }

            hasAllRequirements -> AuthFlowPasswordTier.Acceptable
            metRequirementsCount >= 3 -> AuthFlowPasswordTier.Weak
            else -> AuthFlowPasswordTier.VeryWeak
        }

        return AuthFlowPasswordStrength(
            tier = tier,
            missingRequirements = missing
        )
    }

    fun validateSignup(draft: AuthFlowSignupDraft): List<AuthFlowValidationIssue> {
        val issues = mutableListOf<AuthFlowValidationIssue>()
        if (draft.displayName.trim().length < DISPLAY_NAME_MINIMUM_CHARACTERS) {
            issues += AuthFlowValidationIssue.DisplayNameRequired
        }
        if (!isValidEmail(draft.email)) {
            issues += AuthFlowValidationIssue.EmailInvalid
        }
        if (!isValidPhoneNumber(draft.phoneNumber)) {
            issues += AuthFlowValidationIssue.PhoneNumberInvalid
        }

        val strength = passwordStrength(draft.password)
        // The strength object's own isAcceptable flag decides here, and the issue carries the
        // computed tier.
        if (!strength.isAcceptable) {
            issues += AuthFlowValidationIssue.PasswordTooWeak(strength.tier)
        }
        if (draft.password != draft.passwordConfirmation) {
            issues += AuthFlowValidationIssue.PasswordsDoNotMatch
        }

        return issues
    }

    fun signupSubmitDecision(
        draft: AuthFlowSignupDraft,
        registrationEnabled: Boolean
    ): AuthFlowSignupDecision {
        // A disabled registration returns before validation, so no field issues are reported in
        // that case.
        if (!registrationEnabled) return AuthFlowSignupDecision.RegistrationDisabled
        val issues = validateSignup(draft)
        return if (issues.isEmpty()) {
            AuthFlowSignupDecision.Ready
        } else {
            AuthFlowSignupDecision.ValidationFailed(issues)
        }
    }

    fun validateLogin(draft: AuthFlowLoginDraft): List<AuthFlowValidationIssue> {
        val issues = mutableListOf<AuthFlowValidationIssue>()
        if (!isValidEmail(draft.email)) {
            issues += AuthFlowValidationIssue.EmailInvalid
        }
        // Login checks only that a password is present. Strength rules are not applied, and an
        // empty password is reported as PasswordTooWeak with VeryWeak.
        if (draft.password.isEmpty()) {
            issues += AuthFlowValidationIssue.PasswordTooWeak(AuthFlowPasswordTier.VeryWeak)
        }
        return issues
    }

    fun validateEmailVerification(
        draft: AuthFlowEmailVerificationDraft
    ): List<AuthFlowValidationIssue> {
        val issues = mutableListOf<AuthFlowValidationIssue>()
        if (!isValidEmail(draft.email)) {
            issues += AuthFlowValidationIssue.EmailInvalid
        }
        if (normalizedVerificationToken(draft.verificationToken).isEmpty()) {
            issues += AuthFlowValidationIssue.VerificationTokenRequired
        }
        return issues
    }

    fun validatePasswordlessOtp(
        draft: AuthFlowPasswordlessOtpDraft
    ): List<AuthFlowValidationIssue> {
        val issues = mutableListOf<AuthFlowValidationIssue>()
        if (!isValidEmail(draft.email)) {
            issues += AuthFlowValidationIssue.EmailInvalid
        }
        // Code and challenge issues are appended after any email issue.
        issues += validateOtp(
            draft = AuthFlowOtpDraft(draft.code, draft.challengeIdentifier),
            requiresChallengeIdentifier = true
        )
        return issues
    }

    fun validateMfaVerification(
        draft: AuthFlowMfaVerificationDraft
    ): List<AuthFlowValidationIssue> {
        return validateOtp(
            draft = AuthFlowOtpDraft(draft.code, draft.challengeIdentifier),
            requiresChallengeIdentifier = true
        )
    }

    fun validateOtp(
        draft: AuthFlowOtpDraft,
        expectedDigits: Int = DEFAULT_OTP_DIGITS,
        requiresChallengeIdentifier: Boolean = true
    ): List<AuthFlowValidationIssue> {
        val issues = mutableListOf<AuthFlowValidationIssue>()
        val code = normalizedOtp(draft.code)
        // The checks run on the normalized code and can both fire. "12a456" gives only
        // OtpMustBeDigits, "12345" gives only OtpWrongLength(6, 5), and an empty code gives
        // OtpWrongLength(6, 0).
        if (code.any { character -> !character.isDigit() }) {
            issues += AuthFlowValidationIssue.OtpMustBeDigits(expectedDigits)
        }
        if (code.length != expectedDigits) {
            issues += AuthFlowValidationIssue.OtpWrongLength(expectedDigits, code.length)
        }
        // A null, empty or whitespace-only identifier is rejected when one is required.
        if (requiresChallengeIdentifier && draft.challengeIdentifier.isNullOrBlank()) {
            issues += AuthFlowValidationIssue.ChallengeIdentifierRequired
        }
        return issues
    }

    /**
     * All three flags must be set, and a single ConsentRequired is returned whichever flags are
     * missing.
     */
    fun validateConsent(draft: AuthFlowConsentDraft): List<AuthFlowValidationIssue> =
        if (
            draft.acceptedTerms &&
            draft.acceptedPrivacyPolicy &&
            draft.acceptedZeroKnowledgeNotice
        ) {
            emptyList()
        } else {
            listOf(AuthFlowValidationIssue.ConsentRequired)
        }

    fun validateSecuritySetup(
        draft: AuthFlowSecuritySetupDraft
    ): List<AuthFlowValidationIssue> {
        val issues = mutableListOf<AuthFlowValidationIssue>()
        // The master password uses the 14-character minimum, so Strong needs 18 characters here.
        val strength = passwordStrength(
            password = draft.masterPassword,
            minimumLength = MASTER_PASSWORD_MINIMUM_LENGTH
        )
        if (!strength.isAcceptable) {
            issues += AuthFlowValidationIssue.PasswordTooWeak(strength.tier)
        }
        if (draft.masterPassword != draft.masterPasswordConfirmation) {
            issues += AuthFlowValidationIssue.PasswordsDoNotMatch
        }

        val phrase = validateRecoveryPhrase(draft.recoveryPhrase)
        issues += phrase.issues
        // The confirmation is only normalized, not checked for count or invalid words. Its list
        // must equal the phrase's words in the same order, so differences in case, spacing and
        // edge punctuation are ignored.
        val confirmation = normalizedRecoveryPhraseWords(draft.recoveryPhraseConfirmation)
        if (phrase.words != confirmation) {
            issues += AuthFlowValidationIssue.RecoveryPhraseDoesNotMatch
        }
        return issues
    }

    fun validateRecoveryPhraseConfirmation(
        draft: AuthFlowRecoveryPhraseDraft,
        expectedWordCount: Int = DEFAULT_RECOVERY_PHRASE_WORD_COUNT
    ): List<AuthFlowValidationIssue> {
        val issues = mutableListOf<AuthFlowValidationIssue>()
        // Unlike validateSecuritySetup, which uses the default word count, this check lets the
        // caller set the expected count.
        val phrase = validateRecoveryPhrase(draft.phrase, expectedWordCount)
        issues += phrase.issues
        if (phrase.words != normalizedRecoveryPhraseWords(draft.confirmation)) {
            issues += AuthFlowValidationIssue.RecoveryPhraseDoesNotMatch
        }
        return issues
    }

    fun validateOnboarding(draft: AuthFlowOnboardingDraft): List<AuthFlowValidationIssue> {
        // Missing sections are every enum entry minus the completed ones. Extra completed entries
        // are ignored, and the whole missing set goes into one issue.
        val missing = AuthFlowOnboardingSection.entries
            .toSet()
            .minus(draft.completedSections)
        return if (missing.isEmpty()) {
            emptyList()
        } else {
            listOf(AuthFlowValidationIssue.OnboardingIncomplete(missing))
        }
    }

    fun validateLogout(draft: AuthFlowLogoutDraft): List<AuthFlowValidationIssue> =
        if (draft.confirmed) emptyList() else listOf(AuthFlowValidationIssue.LogoutConfirmationRequired)

    fun validateRecoveryPhrase(
        phrase: String,
        expectedWordCount: Int = DEFAULT_RECOVERY_PHRASE_WORD_COUNT
    ): AuthFlowRecoveryPhraseValidation {
        val words = normalizedRecoveryPhraseWords(phrase)
        val issues = mutableListOf<AuthFlowValidationIssue>()
        if (words.size != expectedWordCount) {
            issues += AuthFlowValidationIssue.RecoveryPhraseWordCount(
                expected = expectedWordCount,
                actual = words.size
            )
        }
        // Edge punctuation is already trimmed, so "apple." passes but "apple-1" fails. Any Unicode
        // letter counts as a letter.
        if (words.any { word -> word.any { character -> !character.isLetter() } }) {
            issues += AuthFlowValidationIssue.RecoveryPhraseContainsInvalidWord
        }
        // Duplicates are found after lowercasing, so "Apple apple" counts as a repeat.
        if (words.toSet().size != words.size) {
            issues += AuthFlowValidationIssue.RecoveryPhraseContainsDuplicates
        }
        return AuthFlowRecoveryPhraseValidation(words = words, issues = issues)
    }

    /**
     * Lowercases the phrase, splits on runs of whitespace, trims listed punctuation from each
     * word's ends and drops empty pieces. "  Apple, banana!  " yields ["apple", "banana"], and the
     * empty piece from leading whitespace is filtered out.
     */
    fun normalizedRecoveryPhraseWords(phrase: String): List<String> =
        phrase
            .lowercase()
            .split(Regex("\\s+"))
            .map { word -> word.trim().trim('.', ',', ';', ':', '!', '?') }
            .filter(String::isNotEmpty)

    private fun isValidEmail(email: String): Boolean {
        val normalized = normalizedEmail(email)
        val atIndex = normalized.indexOf('@')
        if (atIndex <= 0 || atIndex != normalized.lastIndexOf('@')) return false
        val domain = normalized.substring(atIndex + 1)
        return domain.contains('.') && !domain.startsWith('.') && !domain.endsWith('.')
    }

    private fun isValidPhoneNumber(phoneNumber: String): Boolean {
        // Only digits are counted, so formatting is ignored. "+1 (555) 123-4567" has 11 digits and
        // passes the range of 10 to 15.
        val digits = phoneNumber.filter(Char::isDigit)
        return digits.length in PHONE_DIGITS_MINIMUM..PHONE_DIGITS_MAXIMUM
    }
}
