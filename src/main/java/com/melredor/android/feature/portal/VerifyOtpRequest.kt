/*
 * Pairs required nominee, user and OTP strings with optional device details defaulting null.
 */
package com.melredor.android.feature.portal

data class VerifyOtpRequest(
    val nomineeId: String,
    val userId: String,
    val otp: String,
    val deviceFingerprint: String? = null,
    val deviceLabel: String? = null,
)
