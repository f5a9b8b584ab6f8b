/*
 * Holds a stored contact, where name and contact are required and the other fields may be null.
 */
package com.melredor.android.feature.lifecheck

data class WelfareContactDTO(
    val id: String? = null,
    val name: String,
    val contact: String,
    val relationship: String? = null,
    val createdAt: String? = null
)
