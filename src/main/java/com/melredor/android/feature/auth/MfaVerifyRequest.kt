/*
 * Pairs a challenge id and code with four device fields, each null unless supplied.
 */
package com.melredor.android.feature.auth

data class MfaVerifyRequest(
    val challengeId: Long,
    val code: String,
    val deviceId: String? = null,
    val deviceName: String? = null,
    val devicePublicKey: String? = null,
    val deviceFingerprint: String? = null
)
