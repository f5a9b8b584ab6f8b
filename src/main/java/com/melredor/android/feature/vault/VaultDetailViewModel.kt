package com.melredor.android.feature.vault

import com.melredor.android.core.crypto.VaultDecryptException
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.offline.OfflineWritePolicy

/**
 * The single-item vault screen's state machine.
 *
 * Loads one item ([load]), then decrypts it on-device with the user-entered
 * master password ([unlock]) into [VaultDetailState.Unlocked]. "Delete"
 * ([delete]) calls [deleteItem]; on success the state becomes
 * [VaultDetailState.Deleted].
 *
 * The decryption call lives behind the injected [decrypt] function rather
 * than a direct crypto-service call inside [unlock], so the state machine can
 * be exercised by plain JVM tests.
 *
 * Plain Kotlin, with the endpoint calls, crypto and [onStateChange] injected
 * as lambdas.
 *
 * @param getItem one-item fetch.
 * @param decrypt decrypts an already-fetched [VaultItemResponse] with the
 *   user's master password.
 * @param deleteItem deletes one item.
 * @param onStateChange called once per emitted [VaultDetailState].
 */
class VaultDetailViewModel(
    private val getItem: (itemId: Long) -> ApiResult<VaultItemResponse>,
    private val decrypt: (item: VaultItemResponse, masterPassword: String) -> String,
    private val deleteItem: (itemId: Long) -> ApiResult<Unit>,
    private val onStateChange: (VaultDetailState) -> Unit = {},
) {
    // Only emit writes this, so it always matches the last value passed to onStateChange.
    var state: VaultDetailState = VaultDetailState.Idle
        private set

    /** The currently-loaded item, for [unlock]/[delete] to operate on. */
    val item: VaultItemResponse?
        get() = loaded

    // Set only by a successful load and cleared only by a successful delete; a failed load leaves
    // any earlier item in place.
    private var loaded: VaultItemResponse? = null

    /** Fetches the item, on success landing in [VaultDetailState.Locked]
     *  (see [unlock] next). */
    fun load(id: Long) {
        emit(VaultDetailState.Loading)
        when (val result = getItem(id)) {
            is ApiResult.Success -> {
                loaded = result.value
                emit(VaultDetailState.Locked(result.value))
            }
            is ApiResult.Failure -> emit(VaultDetailState.Error(result.message))
        }
    }

    /**
     * Decrypts the loaded item with [masterPassword] via the injected [decrypt]
     * function, landing in [VaultDetailState.Unlocked].
     *
     * A [VaultDecryptException] lands in [VaultDetailState.Error] with a
     * generic "incorrect master password" message, never the exception's
     * own contents.
     */
    fun unlock(masterPassword: String) {
        // Without a loaded item, decrypt is never called and the state goes straight to Error,
        // with no Loading first.
        val currentItem = loaded ?: run {
            emit(VaultDetailState.Error("No vault item loaded"))
            return
        }
        emit(VaultDetailState.Loading)
        try {
            val plaintext = decrypt(currentItem, masterPassword)
            emit(VaultDetailState.Unlocked(plaintext))
        } catch (e: VaultDecryptException) {
            emit(VaultDetailState.Error("Incorrect master password"))
        }
    }

    /** Deletes the loaded item; lands in [VaultDetailState.Deleted] on
     *  success. Returns `true` on success. */
    fun delete(): Boolean {
        // With nothing loaded, delete returns false and emits no state at all, not even Loading.
        val currentItem = loaded ?: return false
        emit(VaultDetailState.Loading)
        return when (val result = deleteItem(currentItem.itemId)) {
            is ApiResult.Success -> {
                // Cleared only after the server confirms, so a failed delete keeps the item for a
                // retry. A second delete after success returns false.
                loaded = null
                emit(VaultDetailState.Deleted)
                true
            }
            is ApiResult.Failure -> {
                // Offline: surface the refusal using the offline policy's own
                // reason text instead of a generic error.
                if (result.category == ErrorCategory.Offline) {
                    // Offline is recognised by the failure's category, not by its message text.
                    emit(VaultDetailState.UnavailableOffline(VAULT_DELETE_REASON))
                } else {
                    emit(VaultDetailState.Error(result.message))
                }
                false
            }
        }
    }

    private fun emit(next: VaultDetailState) {
        // State is assigned before the callback, so a listener that reads state sees the new
        // value.
        state = next
        onStateChange(next)
    }

    // Resolved once, when the companion is first initialised, not on every delete.
    private companion object {
        // Taken from the offline write policy so the refusal wording is not authored here.
        val VAULT_DELETE_REASON: String = OfflineWritePolicy.refusalReason("vault.deleteItem")
    }
}
