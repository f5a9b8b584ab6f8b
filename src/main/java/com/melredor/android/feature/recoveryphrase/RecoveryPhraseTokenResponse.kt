package com.melredor.android.feature.recoveryphrase

/** Response to a recovery-phrase verification, carrying the reset token. */
data class RecoveryPhraseTokenResponse(
    val resetToken: String,
    val expiresInMinutes: Int = 0,
)
