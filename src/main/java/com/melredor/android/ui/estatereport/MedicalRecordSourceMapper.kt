/*
 * Adapts a medical record response into the shared EstateSourceItem shape, with its encrypted
 * title and details as label and secret.
 */
package com.melredor.android.ui.estatereport

import com.melredor.android.feature.estatereport.EstateSourceItem
import com.melredor.android.feature.medical.MedicalRecordResponse

// No routing tag; the date is effectiveDate, falling back to updatedAt.
internal object MedicalRecordSourceMapper : (MedicalRecordResponse) -> EstateSourceItem {
    /**
     * Unlike the account and credential mappers, the fallback date here is updatedAt rather than
     * createdAt.
     */
    override fun invoke(record: MedicalRecordResponse) = EstateSourceItem(
        type = record.recordType,
        encryptedLabel = record.encryptedTitle,
        routing = null,
        date = record.effectiveDate ?: record.updatedAt,
        encryptedSecret = record.encryptedDetails,
        encryptedNotes = record.encryptedNotes,
    )
}
