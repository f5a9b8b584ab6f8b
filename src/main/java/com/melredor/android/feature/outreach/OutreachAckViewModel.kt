/*
 * Runs the invitee screen. load emits Loading, then Content or Invalid depending on the view call,
 * and respond emits a working Content before the outcome of the respond call. Every Content passes
 * through emit, which caches it for respond to copy, while Loading and Invalid bypass the cache.
 * respond does nothing until a load has succeeded.
 */
package com.melredor.android.feature.outreach

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isOffline

/**
 * Drives the invitee acknowledgement screen. The transport is injected so this owns no networking
 * and carries no Android dependency.
 */
class OutreachAckViewModel(
    private val viewCall: () -> ApiResult<OutreachPublicView>,
    private val respondCall: (Boolean) -> ApiResult<OutreachPublicView>,
    private val onStateChange: (OutreachAckState) -> Unit,
) {

    /**
     * Last emitted Content, which stays null until a load succeeds.
     */
    private var content: OutreachAckState.Content? = null

    fun load() {
        onStateChange(OutreachAckState.Loading)
        when (val result = viewCall()) {
            is ApiResult.Success -> emit(result.value.toContent())
            is ApiResult.Failure ->
                onStateChange(OutreachAckState.Invalid(result.message, offline = result.isOffline()))
        }
    }

    /** Accept or decline. A second tap while one is in flight is a no-op. */
    fun respond(accept: Boolean) {
        val current = content ?: return
        // Once the working copy below is emitted, canRespond stays false until the call returns,
        // so a second tap stops here.
        if (!current.canRespond) return
        emit(current.copy(working = true, message = null))

        // A failure restores the pre-tap Content with the error message and working off, so
        // responding is allowed again.
        when (val result = respondCall(accept)) {
            is ApiResult.Success -> emit(result.value.toContent())
            is ApiResult.Failure ->
                emit(current.copy(working = false, message = result.message))
        }
    }

    private fun emit(next: OutreachAckState.Content) {
        content = next
        onStateChange(next)
    }

    /**
     * A blank name or note becomes null, and a status such as " declined " is trimmed and
     * uppercased to DECLINED, giving false.
     */
    private fun OutreachPublicView.toContent(): OutreachAckState.Content =
        OutreachAckState.Content(
            recipientName = recipientName?.takeIf { it.isNotBlank() },
            personalNote = personalNote?.takeIf { it.isNotBlank() },
            accepted = when (status?.trim()?.uppercase()) {
                STATUS_ACKNOWLEDGED -> true
                STATUS_DECLINED -> false
                else -> null
            },
            alreadyResponded = alreadyResponded,
        )

    companion object {
        const val STATUS_ACKNOWLEDGED = "ACKNOWLEDGED"
        const val STATUS_DECLINED = "DECLINED"
    }
}
