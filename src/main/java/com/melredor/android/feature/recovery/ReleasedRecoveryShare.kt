/*
 * Holds one released share: a required id, optional contact details and sequence number, and its
 * envelope with an optional hash.
 */
package com.melredor.android.feature.recovery

data class ReleasedRecoveryShare(
    val shareId: String,
    val contactId: String? = null,
    val contactName: String? = null,
    val shareSequenceNumber: String? = null,
    val releasedShareEnvelope: String = "",
    val releasedShareEnvelopeHash: String? = null,
)
