/*
 * Holds an MFA code and an optional challenge identifier, null when omitted.
 */
package com.melredor.android.core.auth

data class AuthFlowMfaVerificationDraft(
    val code: String,
    val challengeIdentifier: String? = null,
)
