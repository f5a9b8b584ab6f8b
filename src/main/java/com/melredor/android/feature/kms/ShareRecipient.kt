package com.melredor.android.feature.kms

/** A nominee who receives one share code of a split key. */
data class ShareRecipient(
    val publicId: String,
    val name: String,
)
