/*
 * Pairs an email with a verification token; neither string is checked here.
 */
package com.melredor.android.core.auth

data class AuthFlowEmailVerificationDraft(
    val email: String,
    val verificationToken: String,
)
