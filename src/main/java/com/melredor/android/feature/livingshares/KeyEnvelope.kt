package com.melredor.android.feature.livingshares

/** A single category key wrapped under the release code. */
data class KeyEnvelope(
    val category: String,
    val wrappedKey: String,
    val encryptedItems: String? = null,
)
