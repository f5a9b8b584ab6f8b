/*
 * Holds a one-time code and an optional challenge identifier defaulting to null.
 */
package com.melredor.android.core.auth

data class AuthFlowOtpDraft(
    val code: String,
    val challengeIdentifier: String? = null,
)
