/*
 * Holds the nullable payload commitment for accepting a transfer.
 */
package com.melredor.android.feature.ownership

data class AcceptTransferRequest(
    val payloadCommitment: String?,
)
