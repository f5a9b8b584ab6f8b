package com.melredor.android.feature.farewell

/**
 * A simple "who can receive a farewell" projection: a contact id and display name.
 */
data class FarewellRecipient(
    val contactId: String,
    val name: String
)
