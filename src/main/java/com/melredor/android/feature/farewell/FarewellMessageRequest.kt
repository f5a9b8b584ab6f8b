/*
 * Holds a farewell message's contact, subject, body and deliverOn, all as plain strings.
 */
package com.melredor.android.feature.farewell

data class FarewellMessageRequest(
    val contactId: String,
    val contactName: String,
    val subject: String,
    val body: String,
    val deliverOn: String
)
