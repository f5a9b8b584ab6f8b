package com.melredor.android.feature.farewell

/** A farewell message as displayed. Recipient is the freeform contact name. */
data class FarewellRow(
    val id: String,
    val contactName: String,
    val subject: String,
    val body: String,
    val deliverOn: DeliverOn
)
