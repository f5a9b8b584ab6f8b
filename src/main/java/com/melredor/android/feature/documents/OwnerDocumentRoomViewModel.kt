package com.melredor.android.feature.documents

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isOffline

/**
 * The whole of the owner document room: load, comment, withdraw, review. No Android dependency, so
 * the whole of it runs in a JVM unit test. The screen hands this only what it may send; comments
 * and notes arrive here already sealed.
 */
class OwnerDocumentRoomViewModel(
    private val listComments: () -> ApiResult<List<OwnerRoomCommentResponse>>,
    private val listReviews: () -> ApiResult<List<OwnerRoomReviewResponse>>,
    private val listAudit: () -> ApiResult<List<OwnerRoomAuditEntry>>,
    private val postComment: (sealed: String) -> ApiResult<*>,
    private val withdrawComment: (commentId: String) -> ApiResult<*>,
    private val postReview: (decision: String, sealedNote: String?) -> ApiResult<*>,
    initialOnStateChange: (OwnerRoomState) -> Unit = {},
) {
    var onStateChange: (OwnerRoomState) -> Unit = initialOnStateChange

    var state: OwnerRoomState = OwnerRoomState.Loading
        private set

    /**
     * Loads the thread. Only the comments are required; reviews and audit that fail to load show as
     * empty, and an audit failure is flagged on the thread.
     */
    fun load() {
        emit(OwnerRoomState.Loading)

        val comments = listComments()
        if (comments is ApiResult.Failure) {
            emit(OwnerRoomState.Error(comments.message, comments.isOffline()))
        } else if (comments is ApiResult.Success) {
            val reviews = listReviews()
            val audit = listAudit()

            // Newest first.
            emit(
                OwnerRoomThread(
                    comments.value.sortedByDescending { it.createdAt ?: "" },
                    (if (reviews is ApiResult.Success) reviews.value else emptyList())
                        .sortedByDescending { it.decidedAt ?: "" },
                    if (audit is ApiResult.Success) audit.value else emptyList(),
                    audit is ApiResult.Failure,
                ),
            )
        }
    }

    /**
     * Post one comment, already sealed on this device; null means there was no key to seal it with.
     */
    fun comment(sealed: String?) {
        // While loading or after a load error there is no thread, so the call does nothing.
        val s = current() ?: return
        if (sealed == null) {
            emit(s.copy(actionMessage = SEAL_REQUIRED))
            return
        }
        mutate(s) { postComment(sealed) }
    }

    /** Withdraw one of the signed-in account's own comments; no body is needed to do it. */
    fun withdraw(commentId: String) {
        val s = current() ?: return
        mutate(s) { withdrawComment(commentId) }
    }

    /**
     * Record the account's view of the document; a request for changes needs to say what.
     *
     * @param sealedNote the reason for a request, sealed on this device, or null for any other choice.
     */
    fun review(decision: String, sealedNote: String?) {
        val s = current() ?: return
        // Only this exact decision needs a note. A note given with any other decision is still
        // sent.
        if (decision == "CHANGES_REQUESTED" && sealedNote == null) {
            emit(s.copy(actionMessage = NOTE_REQUIRED))
            return
        }
        mutate(s) { postReview(decision, sealedNote) }
    }

    /** The viewer only acts on a thread that loaded. */
    private fun current(): OwnerRoomThread? = state as? OwnerRoomThread

    /**
     * Runs one change unless another is in flight. Success reloads the room rather than patching a
     * copy of it; failure puts the thread back with the message.
     */
    private fun mutate(s: OwnerRoomThread, call: () -> ApiResult<*>) {
        // A second change started while one is in flight is dropped, not queued, because the
        // thread it sees already has working set.
        if (s.working) return
        emit(s.copy(working = true, actionMessage = null))
        val result = call()
        if (result is ApiResult.Success) {
            // On success the screen passes through Loading before showing the fresh thread.
            load()
        } else if (result is ApiResult.Failure) {
            // This restores the thread as it was before the call, with the error added, so nothing
            // from the failed change shows.
            emit(s.copy(working = false, actionMessage = result.message))
        }
    }

    private fun emit(next: OwnerRoomState) {
        // State is set before the callback runs, so a listener that reads state sees the new
        // value.
        state = next
        onStateChange(next)
    }

    companion object {
        const val NOTE_REQUIRED = "Say what needs changing. A refusal with no reason leaves the other person " +
            "guessing at it."

        const val SEAL_REQUIRED = "Unlock your vault before writing here. A comment is encrypted on this device, " +
            "and without the key there is nothing to send."
    }
}
