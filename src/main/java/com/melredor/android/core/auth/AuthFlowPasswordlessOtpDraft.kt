/*
 * Holds an email and code as entered, plus an optional challenge identifier that defaults to null.
 */
package com.melredor.android.core.auth

data class AuthFlowPasswordlessOtpDraft(
    val email: String,
    val code: String,
    val challengeIdentifier: String? = null,
)
