package com.melredor.android.feature.wishes

/** A decrypted wish row for the UI. */
data class WishRow(
    val itemId: Long,
    val type: WishType,
    val title: String,
    val content: String?,
    val locked: Boolean,
    val createdAt: String?,
    /** True when the wish's content is unavailable. */
    val unavailable: Boolean = false,
)
