package com.melredor.android.feature.gifts

/** A read model for one gift list row. */
data class GiftRow(
    val itemId: Long,
    val type: GiftType,
    val title: String,
    val recipient: String?,
    val giftDate: String?,
    val value: String?,
    val notes: String?,
    val locked: Boolean,
    /** True when the gift's contents could not be opened. */
    val unavailable: Boolean = false
)
