/*
 * Holds raw signup form fields, the password paired with its confirmation.
 */
package com.melredor.android.core.auth

data class AuthFlowSignupDraft(
    val displayName: String,
    val email: String,
    val phoneNumber: String,
    val password: String,
    val passwordConfirmation: String,
)
