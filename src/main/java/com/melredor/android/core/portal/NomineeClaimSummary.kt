/*
 * Holds one claim's status and document counts, rejecting malformed ids or negative counts at
 * construction. It derives whether documents may still change and whether the claim can be
 * submitted.
 */
package com.melredor.android.core.portal

data class NomineeClaimSummary(
    val claimId: String,
    val assetId: String,
    val status: NomineeClaimStatus,
    val uploadedDocumentCount: Int = 0,
    val flaggedDocumentCount: Int = 0,
) {
    /**
     * Each require throws IllegalArgumentException, so a summary with an id failing requireUuid or
     * a count below zero never exists.
     */
    init {
        requireUuid("Claim id", claimId)
        requireUuid("Claim asset id", assetId)
        require(uploadedDocumentCount >= 0) { "Uploaded claim document count must be zero or greater." }
        require(flaggedDocumentCount >= 0) { "Flagged claim document count must be zero or greater." }
    }

    val canMutateDocuments: Boolean
        get() = status in claimDocumentMutationStatuses

    /**
     * A status in claimDocumentMutationStatuses with uploadedDocumentCount 0 still gives false; at
     * least one upload is needed.
     */
    val canSubmit: Boolean
        get() = canMutateDocuments && uploadedDocumentCount > 0
}
