package com.melredor.android.feature.auth

/** Asks for a password-reset link to be sent to [email]. */
data class PasswordResetRequest(val email: String)
