/*
 * Outgoing record body, serialized to JSON for create and update; only recordType and
 * encryptedTitle are required.
 */
package com.melredor.android.feature.medical

data class MedicalRecordRequest(
    val recordType: String,
    val effectiveDate: String? = null,
    val encryptedTitle: String,
    val encryptedDetails: String? = null,
    val encryptedNotes: String? = null
)
