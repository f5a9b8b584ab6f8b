/*
 * Unchecked contact input with no id; email and priority may be null.
 */
package com.melredor.android.core.contacts

data class OwnerContactDraft(
    val name: String,
    val relationship: String,
    val phone: String,
    val email: String? = null,
    val priority: Int? = null
)
