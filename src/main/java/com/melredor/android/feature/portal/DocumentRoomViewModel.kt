package com.melredor.android.feature.portal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isDisclosureGateClosed
import com.melredor.android.core.network.isOffline

/**
 * Document-room presentation state machine: a document list, a per-document
 * encrypted comment thread with reviews, and the release/download action.
 *
 * A comment is sealed (and a posted one rendered) with the key derived from the
 * material the nominee typed here, which is held in memory only. Raw synchronous
 * calls; [onStateChange] is the state publish seam.
 */
class DocumentRoomViewModel(
    private val listDocuments: () -> ApiResult<List<RoomDocumentDTO>>,
    private val listComments: (String) -> ApiResult<List<RoomCommentDTO>>,
    private val addComment: (String, String) -> ApiResult<RoomCommentDTO>,
    private val withdrawComment: (String, String) -> ApiResult<RoomCommentDTO>,
    private val release: (String) -> ApiResult<RoomReleaseDTO>,
    private val listReviews: (String) -> ApiResult<List<RoomReviewDTO>>,
    private val addReview: (String, String, String?) -> ApiResult<RoomReviewDTO>,
    private val onStateChange: (DocumentRoomState) -> Unit = {},
) {
    var state: DocumentRoomState = DocumentRoomState.Loading
        private set

    /** The key material exists only in this instance; never persisted. */
    private var documentKey: ByteArray? = null

    /** Fetch the document list. */
    fun load() {
        emit(DocumentRoomState.Loading)
        when (val result = listDocuments()) {
            is ApiResult.Success -> emit(
                DocumentRoomState.Content(documents = result.value),
            )
            is ApiResult.Failure -> emit(
                DocumentRoomState.Error(
                    message = result.message, gateClosed = result.isDisclosureGateClosed(), offline = result.isOffline(),
                ),
            )
        }
    }

    /** Record the typed key material used to seal/decrypt comments for this session. */
    fun setKeyHex(hex: String) {
        documentKey = DocumentRoomComposer.keyFromHex(hex)
        // Re-render any already-loaded thread with the newly supplied key.
        val content = state as? DocumentRoomState.Content ?: return
        // A null key from keyFromHex clears the previous key and sets keyEntered false. Outside
        // Content only the key is stored.
        emit(content.copy(thread = renderThread(content.rawThread), keyEntered = documentKey != null))
    }

    /** Open a per-document conversation; clears any previous thread. */
    fun openThread(documentId: String) {
        val content = state as? DocumentRoomState.Content ?: return
        // Clear any prior thread before the new one is fetched.
        emit(content.copy(openDocumentId = documentId, rawThread = emptyList(), thread = emptyList()))
        when (val result = listComments(documentId)) {
            is ApiResult.Success -> {
                // Re-read state: the emit above replaced it, and the stale copy would drop
                // openDocumentId and the cleared thread.
                val latest = state as? DocumentRoomState.Content ?: return
                emit(latest.copy(rawThread = result.value, thread = renderThread(result.value)))
            }
            is ApiResult.Failure -> emitActionError(result.message)
        }
        // Best-effort review fetch (needs no key); a failed fetch shows none.
        val withThread = state as? DocumentRoomState.Content ?: return
        // Runs even after a failed comment fetch, since the action error keeps Content. It is read
        // after the thread so that thread is kept.
        val reviews = listReviews(documentId)
        // Any failed review fetch yields an empty list and no action error.
        val fetched = (reviews as? ApiResult.Success)?.value ?: emptyList()
        emit(withThread.copy(reviews = fetched))
    }

    /** Leave a decision on the open document (optionally a sealed note). */
    fun postReview(decision: String, note: String?) {
        val content = state as? DocumentRoomState.Content ?: return
        val documentId = content.openDocumentId ?: return
        // A blank note is sent as null. If sealing yields nothing, the review still goes out
        // without a note, unlike postComment.
        val encryptedNote = note?.takeIf { it.isNotBlank() }?.let { DocumentRoomComposer.seal(it, documentKey) }
        when (val result = addReview(documentId, decision, encryptedNote)) {
            is ApiResult.Success -> openThread(documentId)
            is ApiResult.Failure -> emitActionError(result.message)
        }
    }

    /** Close the open document's thread without clearing the list. */
    fun closeThread() {
        val content = state as? DocumentRoomState.Content ?: return
        // Reviews are cleared too, whereas openThread's first emit keeps them until the refetch.
        emit(content.copy(openDocumentId = null, rawThread = emptyList(), thread = emptyList(), reviews = emptyList()))
    }

    /** Post a comment on the open document. Nothing is sent when sealing yields no ciphertext. */
    fun postComment(plaintext: String) {
        val content = state as? DocumentRoomState.Content ?: return
        val documentId = content.openDocumentId ?: return
        // A null seal result returns silently, with no request and no action error.
        val ciphertext = DocumentRoomComposer.seal(plaintext, documentKey) ?: return
        when (val result = addComment(documentId, ciphertext)) {
            is ApiResult.Success -> appendToThread(result.value)
            is ApiResult.Failure -> emitActionError(result.message)
        }
    }

    /** Withdraw the nominee's own comment; the returned comment replaces it in the thread. */
    fun withdraw(commentId: String) {
        val content = state as? DocumentRoomState.Content ?: return
        val documentId = content.openDocumentId ?: return
        when (val result = withdrawComment(documentId, commentId)) {
            is ApiResult.Success -> replaceInThread(result.value)
            is ApiResult.Failure -> emitActionError(result.message)
        }
    }

    /**
     * Request the release and its download URL. A failure surfaces here as the
     * action error.
     */
    fun release(documentId: String) {
        val content = state as? DocumentRoomState.Content ?: return
        // invoke is explicit because release(documentId) would resolve to this member function and
        // recurse.
        when (val result = release.invoke(documentId)) {
            is ApiResult.Success -> {
                val offered = result.value
                // A missing download leaves downloadUrl null. Any earlier action error is cleared.
                emit(content.copy(downloadUrl = offered.download?.downloadUrl, actionError = null))
            }
            is ApiResult.Failure -> emitActionError(result.message)
        }
    }

    private fun appendToThread(comment: RoomCommentDTO) {
        val content = state as? DocumentRoomState.Content ?: return
        val rawThread = content.rawThread + comment
        emit(content.copy(rawThread = rawThread, thread = renderThread(rawThread)))
    }

    private fun replaceInThread(comment: RoomCommentDTO) {
        val content = state as? DocumentRoomState.Content ?: return
        // Matched by commentId. An unknown id leaves the thread unchanged, and duplicate ids are
        // all replaced.
        val rawThread = content.rawThread.map { if (it.commentId == comment.commentId) comment else it }
        emit(content.copy(rawThread = rawThread, thread = renderThread(rawThread)))
    }

    // rawThread is kept alongside so this can rerun when the key changes.
    private fun renderThread(raw: List<RoomCommentDTO>): List<RenderedComment> =
        raw.map { RenderedComment(comment = it, body = DocumentRoomComposer.render(it, documentKey)) }

    private fun emitActionError(message: String) {
        // Outside Content the error replaces the whole state. Inside it, the list and thread stay
        // visible.
        val content = state as? DocumentRoomState.Content
        if (content == null) {
            emit(DocumentRoomState.Error(message))
        } else {
            emit(content.copy(actionError = message))
        }
    }

    private fun emit(next: DocumentRoomState) {
        // State is set before the callback, so a listener reading state sees the new value.
        state = next
        onStateChange(next)
    }
}
