/*
 * Request body shared by contact create and update; email is optional.
 */
package com.melredor.android.feature.contacts

data class ContactCreateRequest(
    val name: String,
    val relationship: String,
    val phone: String,
    val priority: Int,
    val email: String? = null,
)
