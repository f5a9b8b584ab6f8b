/*
 * Holds the ownership transfer screen's state as one immutable value, with separate error slots
 * for the outgoing list, the incoming list and the acceptance step.
 */
package com.melredor.android.feature.ownership

/**
 * Every field has a default, so the no-argument constructor gives the empty, idle starting state.
 */
data class OwnershipTransferState(
    val outgoing: List<OwnershipTransferDTO> = emptyList(),
    val incoming: List<OwnershipTransferDTO> = emptyList(),
    val isLoading: Boolean = false,
    val isActing: Boolean = false,
    val notice: String? = null,
    val errorMessage: String? = null,
    val requiresOwnerReauthentication: Boolean = false,
    val revealedTransfer: TransferInitiation? = null,
    val outgoingErrorMessage: String? = null,
    val incomingErrorMessage: String? = null,
    /** The incoming transfer the recipient is currently accepting, if any. */
    val pendingAcceptance: OwnershipTransferDTO? = null,
    val acceptanceError: String? = null,
)
