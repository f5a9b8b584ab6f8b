/*
 * Email, password and optional device details sent to the login endpoint.
 */
package com.melredor.android.feature.auth

/**
 * Outgoing login request. [toString] redacts the password.
 */
data class LoginRequest(
    val email: String,
    val password: String,
    val deviceId: String? = null,
    val deviceName: String? = null,
    val devicePublicKey: String? = null,
    val deviceFingerprint: String? = null,
) {
    /**
     * Also leaves out devicePublicKey and deviceFingerprint, so a logged request shows neither of
     * them nor the password.
     */
    override fun toString(): String =
        "LoginRequest(email=$email, password=[REDACTED], deviceId=$deviceId, deviceName=$deviceName)"
}
