/*
 * Dispute reference validated at construction: the case id must be positive and the dispute id
 * must pass isUuid.
 */
package com.melredor.android.core.verification

import java.util.UUID

data class VerificationDisputeSummary(
    val caseId: Long,
    val disputeId: String,
    val resolved: Boolean = false,
) {
    init {
        require(caseId > 0L) { "Verification dispute case id must be a positive server Long id." }
        require(isUuid(disputeId)) { "Verification dispute id must be a UUID." }
    }

    /**
     * Recomputed on each read by trimming, parsing and reprinting through UUID, so uppercase or
     * padded inputs yield the same lowercase hyphenated string.
     */
    val normalizedDisputeId: String
        get() = UUID.fromString(disputeId.trim()).toString()
}
