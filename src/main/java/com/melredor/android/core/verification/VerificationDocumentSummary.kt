/*
 * Immutable document row; construction throws IllegalArgumentException unless both ids are
 * positive and any label that is present contains non-whitespace text.
 */
package com.melredor.android.core.verification

data class VerificationDocumentSummary(
    val caseId: Long,
    val documentId: Long,
    val documentType: VerificationDocumentType,
    val status: VerificationDocumentStatus,
    val safeLabel: String? = null,
) {
    init {
        require(caseId > 0L) { "Verification document case id must be a positive server Long id." }
        require(documentId > 0L) { "Verification document id must be a positive server Long id." }
        // Null passes this check, while "" or "  " throws.
        require(safeLabel == null || safeLabel.isNotBlank()) {
            "Verification document label cannot be blank when present."
        }
    }
}
