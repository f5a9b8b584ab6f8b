package com.melredor.android.ui.estatereport

import com.melredor.android.feature.estatereport.EstateSourceItem
import com.melredor.android.feature.property.PropertyResponse

// The date is updatedAt, falling back to createdAt.
internal object PropertySourceMapper : (PropertyResponse) -> EstateSourceItem {
    /**
     * Fields are passed through as received, without decryption. The location becomes the routing
     * tag; dateMs is null only when both dates are null.
     */
    override fun invoke(property: PropertyResponse) = EstateSourceItem(
        typeTag = property.propertyType,
        encryptedTitle = property.encryptedTitle,
        routingTag = property.location,
        dateMs = property.updatedAt ?: property.createdAt,
        encryptedDetails = property.encryptedDetails,
        encryptedNotes = property.encryptedNotes,
    )
}
