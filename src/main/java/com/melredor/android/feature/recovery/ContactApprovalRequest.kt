package com.melredor.android.feature.recovery

/**
 * A recovery contact's approval or rejection of a recovery request.
 * - releasedShareEnvelope / releasedShareEnvelopeHash: the released share and its hash, when approved
 * - rejectionReason: optional reason, when rejected
 */
data class ContactApprovalRequest(
    val recoveryId: String,
    val contactId: String,
    val approved: Boolean,
    val releasedShareEnvelope: String? = null,
    val releasedShareEnvelopeHash: String? = null,
    val rejectionReason: String? = null,
)
