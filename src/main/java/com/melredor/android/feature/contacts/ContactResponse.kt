/*
 * Contact returned by the server; its contactId is what update and delete calls take.
 */
package com.melredor.android.feature.contacts

data class ContactResponse(
    val contactId: Long,
    val name: String,
    val relationship: String,
    val phone: String,
    val email: String? = null,
    val priority: Int,
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
