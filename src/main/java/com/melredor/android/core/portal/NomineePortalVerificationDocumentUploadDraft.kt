/*
 * Describes a file by name and byte size; docType defaults to null.
 */
package com.melredor.android.core.portal

data class NomineePortalVerificationDocumentUploadDraft(
    val fileName: String,
    val sizeBytes: Long,
    val docType: String? = null
)
