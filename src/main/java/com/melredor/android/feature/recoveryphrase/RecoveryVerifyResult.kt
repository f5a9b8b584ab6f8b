package com.melredor.android.feature.recoveryphrase

/** Outcome of verifying a recovery phrase, online or offline. */
sealed interface RecoveryVerifyResult {
    /** The server accepted the challenge proof and issued a reset token. */
    data class ServerVerified(val resetToken: String) : RecoveryVerifyResult

    /** The server was unreachable and the phrase matched the local verifier. */
    object OfflineVerified : RecoveryVerifyResult

    data class Failed(val message: String) : RecoveryVerifyResult
}
