/*
 * Drives the directives screen: load fetches the list, and add seals the text, posts it and
 * reloads on success. Every state change goes through emit, which stores it in state and then
 * notifies onStateChange, so the field and observers see the same sequence. A successful list is
 * cached in directives so a failed add can still show the last good list alongside an error.
 */
package com.melredor.android.feature.estatedirectives

import com.melredor.android.core.crypto.VaultBlobSeal
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.network.ApiResult

/**
 * Plain-Kotlin (no ViewModel/Android base class). States:
 * Loading -> Content(directives) | Error(message).
 */
class EstateDirectivesViewModel(
    private val listDirectives: () -> ApiResult<EstateDirectiveList>,
    private val addDirective: (EstateDirectiveAddRequest) -> ApiResult<EstateDirectiveAdded>,
    private val onStateChange: (EstateDirectivesState) -> Unit = {},
) {
    var state: EstateDirectivesState = EstateDirectivesState.Loading
        private set

    // Not cleared when a load fails, so a later add failure shows the list from the last
    // successful load.
    private var directives: List<EstateDirective> = emptyList()

    fun load() {
        emit(EstateDirectivesState.Loading)
        when (val result = listDirectives()) {
            is ApiResult.Success -> {
                directives = result.value.directives
                emit(EstateDirectivesState.Content(directives = directives))
            }
            is ApiResult.Failure -> emit(EstateDirectivesState.Error(message = result.message))
        }
    }

    /** Seal the directive client-side and send only ciphertext + wrapped key. */
    fun add(kind: String, label: String, directiveText: String, signedAt: String?, dek: ByteArray) {
        val sealed = VaultBlobSeal.seal(plaintext = directiveText, dek = dek, category = VaultCategory.DOCUMENTS)
        val request = EstateDirectiveAddRequest(kind, label, sealed.encryptedBlob, sealed.wrappedDek, signedAt)
        // Success re-runs load, so observers see Loading and then a freshly fetched list rather
        // than a locally appended item.
        when (val result = addDirective(request)) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> {
                emit(EstateDirectivesState.Content(directives = directives, actionError = result.message))
            }
        }
    }

    private fun emit(next: EstateDirectivesState) {
        state = next
        onStateChange(next)
    }
}
