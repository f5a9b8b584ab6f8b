/*
 * Holds one OwnershipTransferState and replaces it whole through emit, which also hands each new
 * value to onStateChange in order. Each action sets isActing, calls the repository, and then
 * either posts a notice and reloads both lists through load, or passes the failure to fail.
 * Accepting takes two steps: openForAcceptance puts the transfer into pendingAcceptance, and
 * accept or decline act only on that value. Those two report their failures in acceptanceError
 * rather than errorMessage.
 */
package com.melredor.android.feature.ownership

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.feature.vault.CreateVaultItemRequest
import com.melredor.android.feature.vault.VaultItemResponse

/**
 * Synchronous driver for the ownership transfer screen. The repository calls block, so callers
 * run these methods off the main thread. Every successful action reloads both lists.
 *
 * [createItem] stores a redeemed secret in the recipient's own vault.
 */
class OwnershipTransferViewModel(
    private val repository: OwnershipTransferRepository,
    private val createItem: (CreateVaultItemRequest) -> ApiResult<VaultItemResponse>,
    private val onStateChange: (OwnershipTransferState) -> Unit = {},
) {
    // Changed only through emit, so every change also reaches onStateChange.
    var state: OwnershipTransferState = OwnershipTransferState()
        private set

    /** Loads outgoing and incoming transfers; each list keeps its own error. */
    fun load() {
        // isLoading is emitted before the two blocking calls, so observers see loading while they
        // run.
        emit(state.copy(isLoading = true))
        val outgoing = repository.listOutgoing()
        val incoming = repository.listIncoming()
        // Only an authentication failure from either list becomes the screen-wide error. For
        // example, if outgoing fails with Validation and incoming with Authentication,
        // errorMessage takes the incoming message and the Validation text stays on
        // outgoingErrorMessage only.
        val authFailure = listOf(outgoing, incoming)
            .filterIsInstance<ApiResult.Failure>()
            .firstOrNull { it.category == ErrorCategory.Authentication }
        // A failed list keeps its previous items, and a successful one clears its own error.
        // requiresOwnerReauthentication is recomputed on every load, so it drops back to false
        // once neither list fails authentication.
        emit(
            state.copy(
                isLoading = false,
                outgoing = (outgoing as? ApiResult.Success)?.value ?: state.outgoing,
                outgoingErrorMessage = (outgoing as? ApiResult.Failure)?.message,
                incoming = (incoming as? ApiResult.Success)?.value ?: state.incoming,
                incomingErrorMessage = (incoming as? ApiResult.Failure)?.message,
                errorMessage = authFailure?.message ?: state.errorMessage,
                requiresOwnerReauthentication = authFailure != null,
            ),
        )
    }

    /** Clears the last notice and error, then loads again. */
    fun refresh() {
        // Clearing first is needed because load keeps the old errorMessage whenever no
        // authentication failure occurs.
        emit(state.copy(notice = null, errorMessage = null, requiresOwnerReauthentication = false))
        load()
    }

    /** Starts a transfer; on success the Transfer Code is revealed until [dismissTransferCode]. */
    fun initiate(
        recipientEmail: String,
        assetRef: String,
        assetName: String,
        assetCategory: String,
        secretPlaintext: String,
        note: String,
    ) {
        emit(state.copy(isActing = true, notice = null, errorMessage = null))
        when (val result = repository.initiate(recipientEmail, assetRef, assetName, assetCategory, secretPlaintext, note)) {
            is ApiResult.Success -> {
                // isActing is cleared before load runs. load does not touch revealedTransfer or
                // notice, so both survive the reload.
                emit(state.copy(isActing = false, revealedTransfer = result.value, notice = "Transfer started. Share the Transfer Code with ${recipientEmail}."))
                load()
            }
            is ApiResult.Failure -> fail(result)
        }
    }

    fun dismissTransferCode() {
        emit(state.copy(revealedTransfer = null))
    }

    fun cancel(transferId: String) {
        emit(state.copy(isActing = true, notice = null, errorMessage = null))
        when (val result = repository.cancel(transferId)) {
            is ApiResult.Success -> {
                emit(state.copy(isActing = false, notice = "Transfer cancelled."))
                load()
            }
            is ApiResult.Failure -> fail(result)
        }
    }

    /** Fetches the incoming transfer, with its wrapped payload, and opens it for acceptance. */
    fun openForAcceptance(transferId: String) {
        // Clears acceptanceError so an error from an earlier transfer is not shown against this
        // one.
        emit(state.copy(isActing = true, errorMessage = null, acceptanceError = null))
        when (val result = repository.get(transferId)) {
            is ApiResult.Success -> emit(state.copy(isActing = false, pendingAcceptance = result.value))
            is ApiResult.Failure -> fail(result)
        }
    }

    /**
     * Redeems the pending transfer into this vault with [transferCode], then marks it accepted.
     * A failure keeps the transfer open with the reason in acceptanceError.
     */
    fun accept(transferCode: String) {
        // Does nothing unless openForAcceptance has already set a pending transfer.
        val pending = state.pendingAcceptance ?: return
        emit(state.copy(isActing = true, acceptanceError = null))
        // A missing wrappedPayload or assetCategory is passed as an empty string, and the code is
        // trimmed. The item is created through createItem before the backend hears of it, and the
        // value returned here is what accept sends.
        val redeemed = repository.redeemIntoVault(
            wrappedPayload = pending.wrappedPayload.orEmpty(),
            itemType = pending.assetCategory.orEmpty(),
            transferCode = transferCode.trim(),
            createItem = createItem,
        )
        val commitment = when (redeemed) {
            is ApiResult.Success -> redeemed.value
            is ApiResult.Failure -> {
                // Returns before repository.accept, so the transfer stays pending and the user can
                // retry with another code.
                emit(state.copy(isActing = false, acceptanceError = redeemed.message))
                return
            }
        }
        // A failure here also keeps pendingAcceptance and goes to acceptanceError. Unlike fail, it
        // never sets requiresOwnerReauthentication.
        when (val result = repository.accept(pending.id, commitment)) {
            is ApiResult.Success -> {
                emit(state.copy(isActing = false, pendingAcceptance = null, notice = "${pending.assetName ?: "The asset"} is now in your vault."))
                load()
            }
            is ApiResult.Failure -> emit(state.copy(isActing = false, acceptanceError = result.message))
        }
    }

    fun decline() {
        // Same guard as accept: declining needs a transfer opened for acceptance.
        val pending = state.pendingAcceptance ?: return
        emit(state.copy(isActing = true, acceptanceError = null))
        when (val result = repository.decline(pending.id)) {
            is ApiResult.Success -> {
                emit(state.copy(isActing = false, pendingAcceptance = null, notice = "Transfer declined."))
                load()
            }
            is ApiResult.Failure -> emit(state.copy(isActing = false, acceptanceError = result.message))
        }
    }

    fun dismissAcceptance() {
        emit(state.copy(pendingAcceptance = null, acceptanceError = null))
    }

    // Used by initiate, cancel and openForAcceptance. It leaves the lists and pendingAcceptance as
    // they were and does not reload.
    private fun fail(failure: ApiResult.Failure) {
        emit(
            state.copy(
                isActing = false,
                errorMessage = failure.message,
                requiresOwnerReauthentication = failure.category == ErrorCategory.Authentication,
            ),
        )
    }

    // state is assigned before the callback, so a listener that reads state sees the new value.
    private fun emit(next: OwnershipTransferState) {
        state = next
        onStateChange(next)
    }
}
