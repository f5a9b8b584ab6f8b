/*
 * Holds the state of the release-request screen, and every change goes through emit to
 * onStateChange. load fetches the list and splits it into open and settled requests, or into an
 * Error that carries offline and gate-closed flags. vote, cancel and openRequest act only while
 * loaded content is showing. They check input locally, then pass through run, which marks the
 * content as working and makes the call. On success run reloads the list; on failure it restores
 * the content with the failure message.
 */
package com.melredor.android.feature.releaserequest

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isDisclosureGateClosed
import com.melredor.android.core.network.isOffline

/**
 * State holder for the nominee's release-request screen: lists requests,
 * and votes on, cancels or opens them.
 */
class ReleaseRequestViewModel(
    private val listCall: () -> ApiResult<ReleaseRequestPage>,
    private val voteCall: (requestId: String, decision: String, note: String?) -> ApiResult<ReleaseRequestView> =
        { _, _, _ -> ApiResult.Failure("Voting is not available here") },
    private val cancelCall: (requestId: String) -> ApiResult<ReleaseRequestView> =
        { ApiResult.Failure("Cancelling is not available here") },
    private val openCall: (reason: String, evidenceDocumentId: String?) -> ApiResult<ReleaseRequestView> =
        { _, _ -> ApiResult.Failure("Opening a request is not available here") },
    private val onStateChange: (ReleaseRequestState) -> Unit = {},
) {
    // Starts as Loading, and only emit assigns it, so the field and the listener always see the
    // same value.
    var state: ReleaseRequestState = ReleaseRequestState.Loading
        private set

    fun load() {
        emit(ReleaseRequestState.Loading)
        when (val result = listCall()) {
            is ApiResult.Failure -> emit(
                ReleaseRequestState.Error(
                    message = result.message,
                    offline = result.isOffline(),
                    gateClosed = result.isDisclosureGateClosed(),
                ),
            )

            is ApiResult.Success -> {
                // partition puts matching items first, so settled holds terminal statuses; a null
                // or unknown status is not terminal and lands in open.
                val (settled, open) = result.value.content.partition {
                    ReleaseRequests.isTerminal(it.status)
                }
                emit(
                    ReleaseRequestContent(
                        open = open,
                        settled = settled,
                        hasMore = result.value.hasMore,
                    ),
                )
            }
        }
    }

    fun vote(id: String, decision: String, note: String?) {
        // Returns silently unless content is showing, for example while Loading or after an Error.
        val content = currentContent() ?: return

        // A refusal must say why.
        if (decision == ReleaseRequests.DECLINE && note.isNullOrBlank()) {
            emit(content.copy(actionMessage = DECLINE_NEEDS_REASON))
            return
        }
        // One vote each; a recorded vote cannot be changed.
        val request = content.open.firstOrNull { it.id == id }
        // If the id is not among the open requests, request is null and the vote still goes to the
        // server unchecked.
        if (request != null && !request.canVote) {
            emit(content.copy(actionMessage = ALREADY_VOTED))
            return
        }
        run(content) { voteCall(id, decision, note) }
    }

    fun cancel(id: String) {
        val content = currentContent() ?: return
        run(content) { cancelCall(id) }
    }

    fun openRequest(reason: String, evidenceDocumentId: String?) {
        val content = currentContent() ?: return
        if (reason.isBlank()) {
            emit(content.copy(actionMessage = REASON_REQUIRED))
            return
        }
        run(content) { openCall(reason, evidenceDocumentId) }
    }

    private fun run(content: ReleaseRequestContent, call: () -> ApiResult<*>) {
        // A second action while one runs is dropped without any message.
        if (content.working) return
        // Clears the previous message so an old error does not linger during the call.
        emit(content.copy(working = true, actionMessage = null))
        // On success the whole list reloads, emitting Loading first, so the working flag needs no
        // reset.
        when (val result = call()) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(content.copy(working = false, actionMessage = result.message))
        }
    }

    private fun currentContent(): ReleaseRequestContent? = state as? ReleaseRequestContent

    private fun emit(next: ReleaseRequestState) {
        state = next
        onStateChange(next)
    }

    companion object {
        const val DECLINE_NEEDS_REASON =
            "Say why you are declining. The other nominees and the owner are shown it, and a refusal with nothing said stalls the whole request."

        const val REASON_REQUIRED =
            "Say what has happened. This starts a release of someone's estate and every nominee sees the reason."

        const val ALREADY_VOTED =
            "Your vote is already recorded on this request. It cannot be changed."
    }
}
