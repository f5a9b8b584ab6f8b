/*
 * PropertyRepository serializes this body for create and update; only propertyType and
 * encryptedTitle are required.
 */
package com.melredor.android.feature.property

data class PropertyRequest(
    val propertyType: String,
    val location: String? = null,
    val encryptedTitle: String,
    val encryptedDetails: String? = null,
    val encryptedNotes: String? = null
)
