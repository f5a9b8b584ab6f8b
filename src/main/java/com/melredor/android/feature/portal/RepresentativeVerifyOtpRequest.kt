/*
 * Representative id and OTP are required; device fingerprint and label default to null.
 */
package com.melredor.android.feature.portal

data class RepresentativeVerifyOtpRequest(
    val representativeId: String,
    val otp: String,
    val deviceFingerprint: String? = null,
    val deviceLabel: String? = null
)
