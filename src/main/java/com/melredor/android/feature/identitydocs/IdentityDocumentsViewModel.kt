package com.melredor.android.feature.identitydocs

import com.melredor.android.core.crypto.VaultBlobSeal
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.network.ApiResult

/**
 * Owns identity document state and the seal-then-submit flow. The injected [dek] is used to seal
 * document values under the documents vault category (VaultCategory.DOCUMENTS).
 */
class IdentityDocumentsViewModel(
    private val listDocuments: () -> ApiResult<IdentityDocumentList>,
    private val createDocument: (IdentityDocumentCreateRequest) -> ApiResult<IdentityDocumentCreated>,
    private val removeDocument: (String) -> ApiResult<Unit>,
    private val onStateChange: (IdentityDocumentsState) -> Unit = {},
) {
    var state: IdentityDocumentsState = IdentityDocumentsState.Loading
        private set

    // Last successfully loaded list. A failed add or remove redisplays it with the error, and a
    // failed load leaves it unchanged.
    private var documents: List<IdentityDocument> = emptyList()

    fun load() {
        emit(IdentityDocumentsState.Loading)
        when (val result = listDocuments()) {
            is ApiResult.Success -> {
                documents = result.value.documents
                emit(IdentityDocumentsState.Content(documents))
            }
            is ApiResult.Failure -> emit(IdentityDocumentsState.Error(result.message))
        }
    }

    /**
     * Seals the document value client-side with [dek], then submits only the ciphertext and the
     * wrapped DEK. label is a non-secret display title.
     */
    fun add(kind: String, label: String, secret: String, expiresAt: String?, dek: ByteArray) {
        // Sealing comes before the request is built, so only the sealed fields, never secret, go
        // into the request.
        val sealed = VaultBlobSeal.seal(secret, dek, VaultCategory.DOCUMENTS)
        val request = IdentityDocumentCreateRequest(
            kind = kind,
            label = label,
            encryptedBlob = sealed.encryptedBlob,
            wrappedDek = sealed.wrappedDek,
            expiresAt = expiresAt,
        )
        // Success reloads the whole list because the create response lacks the label, blob and
        // expiry a row needs.
        when (val result = createDocument(request)) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(IdentityDocumentsState.Content(documents, result.message))
        }
    }

    fun remove(id: String) {
        when (val result = removeDocument(id)) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(IdentityDocumentsState.Content(documents, result.message))
        }
    }

    private fun emit(next: IdentityDocumentsState) {
        // State is set before the callback so a listener reading state sees the new value.
        state = next
        onStateChange(next)
    }
}
