/*
 * Holds one check record tied to a contact id, and every field may be null and defaults to null.
 */
package com.melredor.android.feature.lifecheck

data class WelfareCheckDTO(
    val id: String? = null,
    val contactId: String? = null,
    val status: String? = null,
    val response: String? = null,
    val note: String? = null,
    val createdAt: String? = null,
    val respondedAt: String? = null
)
