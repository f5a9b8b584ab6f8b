package com.melredor.android.feature.recoveryphrase

/** Asks the backend for a verifier challenge for the account with this email. */
internal data class RecoveryPhraseChallengeRequest(
    val email: String,
)
