package com.melredor.android.feature.gifts

/** The encrypted gift payload. */
internal data class GiftSecret(
    val name: String,
    val recipient: String = "",
    val giftDate: String = "",
    val value: String = "",
    val notes: String = ""
)
