package com.melredor.android.core.portal

import java.util.UUID

/**
 * AccessGranted and KeyReleased are included, so a finished grant still counts as
 * pending-or-granted.
 */
internal val pendingOrGrantedDocumentAccessStates: Set<NomineeDocumentAccessState> =
    setOf(
        NomineeDocumentAccessState.Requested,
        NomineeDocumentAccessState.DeathVerified,
        NomineeDocumentAccessState.ConsentValidated,
        NomineeDocumentAccessState.RuleApproved,
        NomineeDocumentAccessState.AccessGranted,
        NomineeDocumentAccessState.KeyReleased,
    )

internal val claimDocumentMutationStatuses: Set<NomineeClaimStatus> =
    setOf(
        NomineeClaimStatus.DocumentsPending,
        NomineeClaimStatus.MoreInfoRequested,
    )

/**
 * Whitespace is trimmed before parsing, and any parse failure yields false instead of throwing.
 */
internal fun isUuid(value: String): Boolean =
    runCatching {
        UUID.fromString(value.trim())
    }.isSuccess

internal fun requireUuid(
    label: String,
    value: String,
) {
    require(isUuid(value)) { "$label must be a UUID." }
}
