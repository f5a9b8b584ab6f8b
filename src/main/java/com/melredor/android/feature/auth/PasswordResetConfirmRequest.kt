/*
 * Body for confirming a password reset; toString hides both sensitive fields.
 */
package com.melredor.android.feature.auth

data class PasswordResetConfirmRequest(
    val token: String,
    val newPassword: String,
) {
    override fun toString(): String = "PasswordResetConfirmRequest(token=[REDACTED], newPassword=[REDACTED])"
}
