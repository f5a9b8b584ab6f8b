/*
 * Parsed reply for one record, also the list element type; its id feeds get, update and delete.
 */
package com.melredor.android.feature.medical

data class MedicalRecordResponse(
    val id: Long,
    val recordType: String,
    val effectiveDate: String? = null,
    val encryptedTitle: String,
    val encryptedDetails: String? = null,
    val encryptedNotes: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
