/*
 * Runs the recovery flow as a small state machine over injected calls. Each action emits Working,
 * makes its call, then emits a success state or an Error carrying the call's message. Every state
 * change is also published through onStateChange. generatePhrase must come before enroll, and
 * verifyPhrase before resetPassword; otherwise the action emits an Error and returns without
 * calling out. The phrases and reset token live in private fields between steps and are cleared
 * only when the step that uses them succeeds. The calls run synchronously on the caller's thread.
 */
package com.melredor.android.feature.recoveryphrase

import com.melredor.android.core.network.ApiResult

/**
 * Drives the recovery-phrase flow: generate -> enroll, and verify -> reset password.
 */
class RecoveryPhraseViewModel(
    private val generate: () -> String,
    private val enrollCall: (String) -> ApiResult<*>,
    private val verifyCall: (email: String, phrase: String) -> RecoveryVerifyResult,
    private val resetCall: (phrase: String, newPassword: String, resetToken: String?) -> ApiResult<Unit>,
    private val onStateChange: (RecoveryPhraseState) -> Unit = {},
) {
    private companion object {
        @Deprecated("Not used by this view model.")
        const val MIN_PASSWORD = 8
    }

    // Readers see the latest state, but only emit changes it.
    var state: RecoveryPhraseState = RecoveryPhraseState.Idle
        private set

    // Written by generatePhrase and read by enroll.
    private var generatedPhrase: String? = null
    // This field and resetToken are written by verifyPhrase and read by resetPassword.
    private var verifiedPhrase: String? = null
    private var resetToken: String? = null

    // State is set before notifying, so a listener reading state sees the value it was given.
    private fun emit(next: RecoveryPhraseState) {
        state = next
        onStateChange(next)
    }

    /** Generate a phrase and surface it for the user to save. */
    fun generatePhrase() {
        // Calling again replaces any phrase that has not been enrolled yet.
        val phrase = generate()
        generatedPhrase = phrase
        emit(RecoveryPhraseState.PhraseGenerated(phrase))
    }

    /** Enroll the generated phrase; it is cleared once enrollment succeeds. */
    fun enroll() {
        val phrase = generatedPhrase ?: run {
            emit(RecoveryPhraseState.Error("Generate a phrase first."))
            return
        }
        emit(RecoveryPhraseState.Working)
        // On failure generatedPhrase is kept, so enroll can be retried without generating again.
        when (val result = enrollCall(phrase)) {
            is ApiResult.Success -> {
                generatedPhrase = null
                emit(RecoveryPhraseState.Enrolled)
            }
            is ApiResult.Failure -> emit(RecoveryPhraseState.Error(result.message))
        }
    }

    /** Verify the email + phrase, keeping the phrase for the password reset. */
    fun verifyPhrase(email: String, phrase: String) {
        emit(RecoveryPhraseState.Working)
        when (val result = verifyCall(email, phrase)) {
            is RecoveryVerifyResult.ServerVerified -> {
                // The phrase is stored as the user typed it, not normalized.
                verifiedPhrase = phrase
                resetToken = result.resetToken
                emit(RecoveryPhraseState.PhraseVerified)
            }
            is RecoveryVerifyResult.OfflineVerified -> {
                verifiedPhrase = phrase
                // Offline verification drops any token left from an earlier server verification,
                // so the reset gets null.
                resetToken = null
                emit(RecoveryPhraseState.PhraseVerified)
            }
            is RecoveryVerifyResult.Failed -> emit(RecoveryPhraseState.Error(result.message))
        }
    }

    /** After a verified phrase, set a new password. */
    fun resetPassword(newPassword: String) {
        val phrase = verifiedPhrase ?: run {
            emit(RecoveryPhraseState.Error("Verify your phrase first."))
            return
        }
        // Length counts UTF-16 chars, so 7 characters are rejected and 8 pass; no Working state or
        // call happens on rejection.
        if (newPassword.length < 8) {
            emit(RecoveryPhraseState.Error("Use at least 8 characters."))
            return
        }
        emit(RecoveryPhraseState.Working)
        // On failure the phrase and token are kept, so the reset can be retried without verifying
        // again.
        when (val result = resetCall(phrase, newPassword, resetToken)) {
            is ApiResult.Success -> {
                verifiedPhrase = null
                resetToken = null
                emit(RecoveryPhraseState.ResetComplete)
            }
            is ApiResult.Failure -> emit(RecoveryPhraseState.Error(result.message))
        }
    }
}
