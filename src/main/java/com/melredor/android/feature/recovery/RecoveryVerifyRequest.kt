/*
 * Pairs a recovery request id with the OTP; no @Json renames apply.
 */
package com.melredor.android.feature.recovery

data class RecoveryVerifyRequest(
    val recoveryRequestId: String,
    val otp: String
)
