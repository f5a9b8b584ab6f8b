package com.melredor.android.feature.portal

/** Loaded state of the claim detail screen. */
data class PortalClaimDetailContent(
    val claim: ClaimDTO,
    val working: Boolean = false,
    /** Feedback message for the last action. */
    val actionMessage: String? = null,
    val actionIsGate: Boolean = false,
) : PortalClaimDetailState {

    /** Required docTypes not yet present among the uploaded documents. */
    val outstandingDocuments: List<String>
        get() {
            // Upper-casing both sides makes matching case-insensitive; uploads without a docType
            // never satisfy a requirement.
            val uploaded = claim.uploadedDocuments
                .mapNotNull { it.docType?.uppercase() }
                .toSet()
            // Keeps required order and spelling, e.g. required ["id", "Will"] with upload "ID"
            // leaves ["Will"].
            return claim.requiredDocuments.filterNot { it.uppercase() in uploaded }
        }

    /** True while the claim's status still allows edits. */
    val isEditable: Boolean
        get() = PortalClaimDetailViewModel.isEditable(claim.status)

    /** Whether the filer may submit right now (no outstanding documents). */
    val canSubmit: Boolean
        get() = isEditable && outstandingDocuments.isEmpty()
}
