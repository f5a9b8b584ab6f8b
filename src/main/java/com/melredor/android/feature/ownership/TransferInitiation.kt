package com.melredor.android.feature.ownership

/**
 * A transfer the backend has accepted, together with the Transfer Code the sender shares with
 * the recipient out of band. The code is never sent to the backend.
 */
data class TransferInitiation(
    val transfer: OwnershipTransferDTO,
    val transferCode: String,
)
