/*
 * Turns one save call into AddItemState transitions: blank input yields Error alone, otherwise
 * Saving precedes the injected call and its result becomes Saved, UnavailableOffline or Error.
 */
package com.melredor.android.feature.vault

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.offline.OfflineWritePolicy

/**
 * Drives the Add-Item flow: validates the input, hands it to [encryptAndCreate]
 * and reports each step through [onStateChange].
 *
 * An offline failure is surfaced as [AddItemState.UnavailableOffline] with the
 * refusal reason from [OfflineWritePolicy].
 */
class VaultAddItemViewModel(
    private val encryptAndCreate: (
        itemType: String,
        plaintext: String,
        masterPassword: String,
    ) -> ApiResult<VaultItemResponse>,
    private val onStateChange: (AddItemState) -> Unit = {},
) {

    var state: AddItemState = AddItemState.Editing
        private set

    fun save(itemType: String, plaintext: String, masterPassword: String) {
        // Checked before Saving is emitted, so a blank secret or password never reaches
        // encryptAndCreate; itemType is not checked.
        if (plaintext.isBlank() || masterPassword.isBlank()) {
            emit(AddItemState.Error("Secret and master password are required"))
            return
        }

        emit(AddItemState.Saving)

        val result = encryptAndCreate(itemType, plaintext, masterPassword)
        when (result) {
            is ApiResult.Success -> emit(AddItemState.Saved)
            is ApiResult.Failure -> {
                if (result.category == ErrorCategory.Offline) {
                    emit(AddItemState.UnavailableOffline(VAULT_CREATE_REASON))
                } else {
                    emit(AddItemState.Error(result.message))
                }
            }
        }
    }

    private fun emit(next: AddItemState) {
        // State is assigned before the callback runs, so a listener reading state sees the new
        // value.
        state = next
        onStateChange(next)
    }

    private companion object {
        /**
         * Computed once when the companion is initialised, so every offline failure reports the
         * same reason.
         */
        val VAULT_CREATE_REASON: String = OfflineWritePolicy.refusalReason("vault.createItem")
    }
}
