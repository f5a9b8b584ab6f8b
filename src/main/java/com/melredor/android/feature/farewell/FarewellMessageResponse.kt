package com.melredor.android.feature.farewell

/** Server-side shape of a farewell message returned by the backend. */
data class FarewellMessageResponse(
    val id: String,
    val userId: String? = null,
    val contactId: String,
    val contactName: String,
    val subject: String,
    val body: String,
    val deliverOn: String,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
