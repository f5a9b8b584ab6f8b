package com.melredor.android.core.continuity

/**
 * A single ownership transfer, seen from this user's perspective. A transfer counts as
 * pending while its [status] is [OwnershipTransferStatus.Initiated].
 */
data class OwnershipTransferSummary(
    val transferId: String,
    val direction: OwnershipTransferDirection,
    val status: OwnershipTransferStatus,
    val hasWrappedPayload: Boolean,
    val isRecipientPartyVerified: Boolean,
) {
    /**
     * Runs on copy() too, so every transferId is checked by requireUuid.
     */
    init {
        requireUuid("Ownership transfer id", transferId)
    }

    /**
     * Direction plays no part: incoming and outgoing transfers are both pending while Initiated.
     */
    val isPending: Boolean get() = status == OwnershipTransferStatus.Initiated
}
