package com.melredor.android.feature.passkeys

/** Asks for a passkey sign-in challenge for the account with [email]. */
data class PasskeyAssertionOptionsRequest(val email: String)
