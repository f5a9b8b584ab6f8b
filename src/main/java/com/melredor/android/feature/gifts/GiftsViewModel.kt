/*
 * Drives the Gifts screen from injected call functions. load fetches the vault item list, keeps
 * items whose metadata GiftCrypto marks as gifts, and builds a GiftRow for each; it opens a gift's
 * details only when a DEK is available. addGift seals the trimmed fields under the DEK for
 * createCall. addGift and delete both reload the list on success. Every state change goes through
 * emit, and any failure replaces the current state with an Error.
 */
package com.melredor.android.feature.gifts

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OperationResponse
import com.melredor.android.feature.vault.CreateVaultItemRequest
import com.melredor.android.feature.vault.VaultItemResponse
import com.melredor.android.feature.vault.VaultItemSummary

class GiftsViewModel(
    private val listCall: () -> ApiResult<List<VaultItemSummary>>,
    private val getCall: (Long) -> ApiResult<VaultItemResponse>,
    private val createCall: (CreateVaultItemRequest) -> ApiResult<VaultItemResponse>,
    private val deleteCall: (Long) -> ApiResult<OperationResponse>,
    /** Returns the in-memory DEK, or null when the vault is locked. */
    private val dekProvider: () -> ByteArray?,
    private val onStateChange: (GiftsState) -> Unit = {},
) {
    // Written only through emit, so it always matches the last value passed to onStateChange.
    var state: GiftsState = GiftsState.Loading
        private set

    /** Fetches the gift list. Details decrypt only while the vault is unlocked. */
    fun load() {
        emit(GiftsState.Loading)
        when (val result = listCall()) {
            is ApiResult.Success -> {
                // The DEK is read once per load and shared by every row, so the rows agree with
                // Content.locked.
                val dek = dekProvider()
                val gifts =
                    result.value
                        .filter { GiftCrypto.isGift(it.metadata) }
                        .map { summary -> toRow(summary, dek) }
                // locked reflects only whether a DEK was present. Rows may still be locked or
                // unavailable when it is false.
                emit(GiftsState.Content(gifts, locked = dek == null))
            }

            is ApiResult.Failure -> emit(GiftsState.Error(result.message))
        }
    }

    /** Seals the gift under the DEK and creates it as a vault item. */
    fun addGift(
        type: GiftType,
        title: String,
        recipient: String,
        giftDate: String,
        value: String,
        notes: String,
    ) {
        val dek = dekProvider()
        // Checked before the title, so a locked vault with a blank title reports the unlock
        // message.
        if (dek == null) {
            emit(GiftsState.Error(UNLOCK_MESSAGE))
            return
        }
        // Whitespace-only titles count as blank. Titles are trimmed before sealing, so "  a " is
        // stored as "a".
        if (title.isBlank()) {
            emit(GiftsState.Error(TITLE_REQUIRED))
            return
        }
        val request =
            GiftCrypto.seal(
                type = type,
                title = title.trim(),
                recipient = recipient.trim(),
                giftDate = giftDate.trim(),
                value = value.trim(),
                notes = notes.trim(),
                dek = dek,
            )
        // On success the list is refetched rather than patched, which emits Loading and then the
        // new Content.
        when (val result = createCall(request)) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(GiftsState.Error(result.message))
        }
    }

    fun delete(itemId: Long) {
        when (val result = deleteCall(itemId)) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(GiftsState.Error(result.message))
        }
    }

    private fun toRow(
        summary: VaultItemSummary,
        dek: ByteArray?,
    ): GiftRow {
        val giftType = GiftCrypto.typeOf(summary.metadata)
        // With no DEK no detail fetch is made, and the row keeps only the type read from metadata.
        if (dek == null) {
            return GiftRow(
                itemId = summary.itemId,
                type = giftType,
                title = LOCKED_TITLE,
                recipient = null,
                giftDate = null,
                value = null,
                notes = null,
                locked = true,
            )
        }
        // One getCall is made per gift while the vault is unlocked.
        val fetched = getCall(summary.itemId)
        val item = (fetched as? ApiResult.Success)?.value
        // Any exception from opening becomes a null secret instead of failing the whole load.
        val secret =
            item?.let { runCatching { GiftCrypto.open(it.encryptedBlob, it.encryptedDataKey, dek) }.getOrNull() }
        // Distinguish a network/server fetch failure from a fetched-but-corrupt blob: the
        // former shows "couldn't load" (nothing verified), the latter stays locked-unknown.
        val unavailable = fetched is ApiResult.Failure
        return GiftRow(
            itemId = summary.itemId,
            type = giftType,
            title =
                when {
                    unavailable -> UNAVAILABLE_TITLE
                    // A secret that opened with a blank name also shows LOCKED_TITLE, but locked
                    // stays false because secret is not null.
                    secret?.name.isNullOrBlank() -> LOCKED_TITLE
                    else -> secret?.name.orEmpty()
                },
            recipient = secret?.recipient,
            giftDate = secret?.giftDate,
            value = secret?.value,
            notes = secret?.notes,
            locked = secret == null && !unavailable,
            unavailable = unavailable,
        )
    }

    private fun emit(next: GiftsState) {
        state = next
        onStateChange(next)
    }

    companion object {
        const val UNLOCK_MESSAGE = "Unlock your vault with your master password first — gifts are encrypted with it"
        const val TITLE_REQUIRED = "Give this gift a short title"
        const val LOCKED_TITLE = "Encrypted gift"
        const val UNAVAILABLE_TITLE = "Couldn't load this gift"
    }
}
