package com.melredor.android.feature.wishes

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OperationResponse
import com.melredor.android.feature.vault.CreateVaultItemRequest
import com.melredor.android.feature.vault.VaultItemResponse
import com.melredor.android.feature.vault.VaultItemSummary

/**
 * Coordinator for the Wishes list. It lists this account's vault items and
 * keeps the ones whose metadata marks them as a wish. Each wish's secret is
 * decrypted with the open vault DEK. It also lets the user add a wish and
 * delete one.
 */
class WishesViewModel(
    private val listCall: () -> ApiResult<List<VaultItemSummary>>,
    private val getCall: (Long) -> ApiResult<VaultItemResponse>,
    private val createCall: (CreateVaultItemRequest) -> ApiResult<VaultItemResponse>,
    private val deleteCall: (Long) -> ApiResult<OperationResponse>,
    private val dekProvider: () -> ByteArray?,
    private val onStateChange: (WishesState) -> Unit = {},
) {
    var state: WishesState = WishesState.Loading
        private set

    // Always emits Loading first, then exactly one of Content or Error. A failed list call
    // replaces any earlier content with Error.
    fun load() {
        emit(WishesState.Loading)
        when (val result = listCall()) {
            is ApiResult.Success -> {
                // The DEK is read once, so every row in this pass is judged against the same key.
                // Content's second argument is true when the vault is locked.
                val dek = dekProvider()
                val rows = result.value
                    .filter { WishCrypto.isWish(it.metadata) }
                    .map { summary -> toRow(summary, dek) }
                emit(WishesState.Content(rows, dek == null))
            }
            is ApiResult.Failure -> emit(WishesState.Error(result.message))
        }
    }

    /** Encrypt and create a new wish, then reload. */
    fun addWish(type: WishType, title: String, content: String) {
        // The DEK check comes before the title check, so a locked vault reports UNLOCK_MESSAGE
        // even when the title is blank.
        val dek = dekProvider()
        if (dek == null) {
            emit(WishesState.Error(UNLOCK_MESSAGE))
            return
        }
        if (title.isBlank()) {
            emit(WishesState.Error(TITLE_REQUIRED))
            return
        }
        // Only the title is trimmed. Content is sealed exactly as typed.
        val request = WishCrypto.seal(type, title.trim(), content, dek)
        when (val result = createCall(request)) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(WishesState.Error(result.message))
        }
    }

    /** Delete a wish item, then reload. */
    fun delete(itemId: Long) {
        // Needs no DEK, so a wish can be deleted while the vault is locked.
        when (val result = deleteCall(itemId)) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(WishesState.Error(result.message))
        }
    }

    /** Builds one row, decrypting the wish with [dek]; falls back to a
     *  placeholder title when the vault is locked, the item couldn't be
     *  fetched, or its secret couldn't be opened. */
    private fun toRow(summary: VaultItemSummary, dek: ByteArray?): WishRow {
        val type = WishCrypto.typeOf(summary.metadata)
        if (dek == null) {
            return WishRow(summary.itemId, type, LOCKED_TITLE, content = null, locked = true, createdAt = summary.createdAt)
        }
        // One detail request per wish, so a list with N wishes costs N+1 calls. This is skipped
        // entirely when the vault is locked.
        val fetched = getCall(summary.itemId)
        val detail = when (fetched) {
            is ApiResult.Success -> fetched.value
            is ApiResult.Failure -> return WishRow(summary.itemId, type, UNAVAILABLE_TITLE, content = null, locked = false, unavailable = true, createdAt = summary.createdAt)
        }
        // Any exception from opening is caught and the row shows as locked, so one bad item never
        // fails the whole list.
        val secret = runCatching {
            WishCrypto.open(detail.encryptedBlob, detail.encryptedDataKey, dek)
        }.getOrNull()
        // A secret that opens but has a null or blank name still gets LOCKED_TITLE. It keeps
        // locked = false and shows its notes.
        val title = when {
            secret == null -> LOCKED_TITLE
            else -> secret.name?.takeIf { it.isNotBlank() } ?: LOCKED_TITLE
        }
        return WishRow(
            itemId = summary.itemId,
            type = type,
            title = title,
            content = secret?.notes,
            locked = secret == null,
            unavailable = false,
            createdAt = summary.createdAt,
        )
    }

    // State is set before the callback, so a listener that reads state sees the new value.
    private fun emit(next: WishesState) {
        state = next
        onStateChange(next)
    }

    companion object {
        /** Shown as a row's title when its wish secret couldn't be opened
         *  or has no usable name. */
        const val LOCKED_TITLE = "Encrypted wish"
        /** Shown when this item's detail couldn't be fetched. */
        const val UNAVAILABLE_TITLE = "Couldn't load this wish"
        /** addWish's error copy when the DEK isn't in memory. */
        const val UNLOCK_MESSAGE =
            "Unlock your vault with your master password first — wishes are encrypted with it"
        /**
         * addWish's error copy when the title is empty or only whitespace.
         */
        const val TITLE_REQUIRED = "Give this wish a short title"
    }
}
