package com.melredor.android.feature.auth

/** Asks for the email-verification link to be sent again to [email]. */
data class ResendVerificationRequest(val email: String)
