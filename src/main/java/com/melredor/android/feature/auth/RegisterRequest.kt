/*
 * Registration request holding three required strings.
 */
package com.melredor.android.feature.auth

data class RegisterRequest(
    val email: String,
    val password: String,
    val phone: String
) {
    /**
     * Replaces the generated toString so the password is masked while email and phone still print.
     */
    override fun toString(): String =
        "RegisterRequest(email=$email, password=[REDACTED], phone=$phone)"
}
