package com.melredor.android.feature.totp

/** Body of the TOTP confirm and disable calls: the code from the authenticator app. */
data class TotpCodeBody(
    val code: String,
)
