package com.melredor.android.feature.keyrelease

/** One wrapped category key. */
data class KeyEnvelope(
    val category: String,
    val wrappedKey: String,
    /** Encrypted metadata items for this category, if any. */
    val encryptedItems: String? = null,
)
