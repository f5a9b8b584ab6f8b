/*
 * Describes one file, by name and byte size, attached to claimId.
 */
package com.melredor.android.core.portal

data class NomineePortalClaimDocumentUploadDraft(
    val claimId: String,
    val fileName: String,
    val sizeBytes: Long,
    val docType: String? = null
)
