package com.melredor.android.feature.recoveryphrase

/** UI state for the recovery-phrase screen. */
sealed interface RecoveryPhraseState {
    object Idle : RecoveryPhraseState

    /** A phrase has been generated for enrollment. */
    data class PhraseGenerated(val phrase: String) : RecoveryPhraseState

    object Enrolled : RecoveryPhraseState

    object PhraseVerified : RecoveryPhraseState

    object ResetComplete : RecoveryPhraseState

    data class Error(val message: String) : RecoveryPhraseState

    /**
     * Enroll, verify and reset all use this one in-progress state; none has a busy state of its
     * own.
     */
    object Working : RecoveryPhraseState
}
