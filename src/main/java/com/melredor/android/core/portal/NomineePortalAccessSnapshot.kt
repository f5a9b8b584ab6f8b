/*
 * Immutable state of the nominee portal screen, which the planner replaces through copy. Its init
 * block rejects a negative verification document count, a selected claim id that is not a UUID,
 * and any in-flight action that is not routed, so every copy made with bad values throws
 * IllegalArgumentException. The derived properties recompute from claims, released keys and
 * document access requests on each read.
 */
package com.melredor.android.core.portal

data class NomineePortalAccessSnapshot(
    val hasPortalSession: Boolean,
    val surface: NomineePortalAccessSurface = NomineePortalAccessSurface.PortalHome,
    val loadState: NomineePortalAccessLoadState = NomineePortalAccessLoadState.Idle,
    val documentAccessRequests: List<NomineeDocumentAccessSummary> = emptyList(),
    val claims: List<NomineeClaimSummary> = emptyList(),
    val selectedClaimId: String? = null,
    val verificationStarted: Boolean = false,
    val verificationDocumentCount: Int = 0,
    val releasedKeys: List<NomineeReleasedKeySummary> = emptyList(),
    val releaseCodeAvailable: Boolean = false,
    val inFlightActions: Set<NomineePortalAccessAction> = emptySet(),
    val errorCopyKey: NomineePortalAccessErrorCopyKey? = null,
    val errorMessage: String? = null,
) {
    init {
        require(verificationDocumentCount >= 0) {
            "Verification document count must be zero or greater."
        }
        require(
            selectedClaimId == null || isUuid(selectedClaimId),
        ) {
            "Selected claim id must be a UUID when present."
        }
        require(
            inFlightActions.all(NomineePortalAccessAction::isRouted),
        ) {
            "Only routed nominee portal actions can be in flight."
        }
    }

    val selectedClaim: NomineeClaimSummary?
        get() = claims.firstOrNull { it.claimId == selectedClaimId }

    val selectedClaimStatus: NomineeClaimStatus
        get() = selectedClaim?.status ?: NomineeClaimStatus.NotStarted

    val selectedClaimUploadedDocumentCount: Int
        get() = selectedClaim?.uploadedDocumentCount ?: 0

    val releasedKeyCount: Int
        get() = releasedKeys.size

    val hasServerReleasedKeys: Boolean
        get() = releasedKeys.any(NomineeReleasedKeySummary::canAttemptLocalUnwrap)

    /**
     * All three must hold. validateReleasedKeyUnwrap reports the last two conditions as separate
     * issues but does not check the session.
     */
    val canShowReleasedKeyUnwrap: Boolean
        get() = hasPortalSession && hasServerReleasedKeys && releaseCodeAvailable

    val hasPendingOrGrantedDocumentAccess: Boolean
        get() = documentAccessRequests.any(NomineeDocumentAccessSummary::isPendingOrGranted)
}
