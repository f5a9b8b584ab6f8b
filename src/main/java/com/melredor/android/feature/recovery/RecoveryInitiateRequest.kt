package com.melredor.android.feature.recovery

/**
 * Starts a recovery for the given account.
 */
data class RecoveryInitiateRequest(
    val email: String,
    /** Public key of the recovery session */
    val recoverySessionPublicKey: String,
    /** Preferred recovery method — TRUSTED_CONTACTS by default */
    val recoveryMethod: String = "TRUSTED_CONTACTS",
    val reason: String? = null,
)
