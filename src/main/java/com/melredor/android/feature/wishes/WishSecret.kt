package com.melredor.android.feature.wishes

/** The decrypted payload. */
data class WishSecret(
    val name: String,
    val notes: String = "",
)
