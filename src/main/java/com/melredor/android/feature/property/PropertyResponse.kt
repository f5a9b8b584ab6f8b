/*
 * PropertyRepository returns this record. It has the PropertyRequest fields plus a server id and
 * optional createdAt and updatedAt strings.
 */
package com.melredor.android.feature.property

data class PropertyResponse(
    val id: Long,
    val propertyType: String,
    val location: String? = null,
    val encryptedTitle: String,
    val encryptedDetails: String? = null,
    val encryptedNotes: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
