package com.melredor.android.feature.willitems

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OperationResponse

/**
 * Presents and edits the owner's will items: add an item, edit one, remove one.
 * The list is kept in [WillItemsState].
 *
 * An item's description is the one field sealed under the DEK
 * ([WillItemDescriptionSealer]); everything else is shown plainly. A title is
 * required. On every mutation the full list is reloaded from the server rather
 * than mutating [WillItemsState] piecemeal.
 */
class WillItemsViewModel(
    private val listCall: () -> ApiResult<List<WillItemResponse>>,
    private val createCall: (WillItemRequest) -> ApiResult<WillItemResponse>,
    private val updateCall: (String, WillItemRequest) -> ApiResult<WillItemResponse>,
    private val deleteCall: (String) -> ApiResult<OperationResponse>,
    private val dek: () -> ByteArray?,
    private val onStateChange: (WillItemsState) -> Unit = {},
) {
    // Starts as Loading, so observers see Loading until the first load finishes.
    var state: WillItemsState = WillItemsState.Loading
        private set

    fun load() {
        // Loading is emitted before the blocking list call, so every reload, including the one
        // after a mutation, passes through Loading.
        emit(WillItemsState.Loading)
        when (val result = listCall()) {
            is ApiResult.Success -> emit(WillItemsState.Content(result.value.map { it.toRow() }))
            is ApiResult.Failure -> emit(WillItemsState.Error(result.message))
        }
    }

    /**
     * Add a new item. [shareWith] is the ids of the nominees who see it; empty
     * means none.
     */
    fun add(
        title: String,
        category: WillCategory,
        description: String,
        shareWith: List<String>,
    ) {
        // Checked before sealing, so a blank title never reaches the DEK or the network; the
        // stored title is trimmed.
        if (title.isBlank()) {
            emit(WillItemsState.Error(TITLE_REQUIRED))
            return
        }
        // Any result other than Sealed stops here with VAULT_LOCKED and sends nothing, so the
        // description never leaves unsealed.
        val sealed = WillItemDescriptionSealer.seal(description, dek()) as? WillItemDescriptionSealer.SealResult.Sealed
            ?: run {
                emit(WillItemsState.Error(VAULT_LOCKED))
                return
            }
        val request = WillItemRequest(
            title = title.trim(),
            category = category.name,
            description = sealed.ciphertext,
            // Store the chosen nominee ids. A blank or empty list encodes to null.
            shareWith = WillShareCodec.encode(shareWith),
        )
        // On success the whole list is reloaded; on failure the error replaces the list in state.
        when (val result = createCall(request)) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(WillItemsState.Error(result.message))
        }
    }

    /** Edit an existing item in place, replacing its fields with [title]/[category]/[description]/[shareWith]. */
    fun edit(
        id: String,
        title: String,
        category: WillCategory,
        description: String,
        shareWith: List<String>,
    ) {
        if (title.isBlank()) {
            emit(WillItemsState.Error(TITLE_REQUIRED))
            return
        }
        val sealed = WillItemDescriptionSealer.seal(description, dek()) as? WillItemDescriptionSealer.SealResult.Sealed
            ?: run {
                emit(WillItemsState.Error(VAULT_LOCKED))
                return
            }
        val request = WillItemRequest(
            title = title.trim(),
            category = category.name,
            description = sealed.ciphertext,
            shareWith = WillShareCodec.encode(shareWith),
        )
        when (val result = updateCall(id, request)) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(WillItemsState.Error(result.message))
        }
    }

    fun delete(id: String) {
        when (val result = deleteCall(id)) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(WillItemsState.Error(result.message))
        }
    }

    private fun WillItemResponse.toRow(): WillItemRow {
        // An unknown or missing category name falls back to PERSONAL rather than failing the row.
        val category = WillCategory.values().firstOrNull { it.name == this.category } ?: WillCategory.PERSONAL
        val description = WillItemDescriptionSealer.open(this.description, dek())
        return WillItemRow(
            id = id,
            title = title,
            category = category,
            description = description,
            shareWith = WillShareCodec.decode(shareWith),
        )
    }

    // state is set before the callback, so a listener that reads state sees the new value.
    private fun emit(next: WillItemsState) {
        state = next
        onStateChange(next)
    }

    companion object {
        const val TITLE_REQUIRED = "Give this item a short title"
        const val VAULT_LOCKED =
            "Unlock your vault first. What you wrote here is sealed on this device, " +
                "and writing it while locked would mean sending it to the server in the clear."
    }
}
