/*
 * Adapts a property response into the shared EstateSourceItem shape, with the location as routing
 * and the encrypted title and details as label and secret.
 */
package com.melredor.android.ui.estatereport

import com.melredor.android.feature.estatereport.EstateSourceItem
import com.melredor.android.feature.property.PropertyResponse

// The date is updatedAt, falling back to createdAt.
internal object PropertySourceMapper : (PropertyResponse) -> EstateSourceItem {
    /**
     * Encrypted fields are copied across as they are; this mapper decrypts nothing.
     */
    override fun invoke(property: PropertyResponse) = EstateSourceItem(
        type = property.propertyType,
        encryptedLabel = property.encryptedTitle,
        routing = property.location,
        date = property.updatedAt ?: property.createdAt,
        encryptedSecret = property.encryptedDetails,
        encryptedNotes = property.encryptedNotes,
    )
}
