package com.melredor.android.feature.recoveryphrase

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isOffline

/**
 * View-model logic for the recovery-envelope list. The load and revoke calls are injected and every
 * state change is reported through [onStateChange].
 */
class RecoveryEnvelopeViewModel(
    private val listCall: () -> ApiResult<RecoveryEnvelopeListResponse>,
    private val revokeCall: (String) -> ApiResult<RecoveryEnvelopeMetadata>,
    private val onStateChange: (RecoveryEnvelopeListState) -> Unit,
) {
    /**
     * Null until the first successful load, and revoke does nothing while it is null. A failed
     * load emits Error but leaves this value unchanged.
     */
    private var content: RecoveryEnvelopeListContent? = null

    /** Loads the user's envelopes, emitting Loading → Content/Error. */
    fun load() {
        // Emitted directly instead of through emit, so the last loaded content survives a reload.
        onStateChange(RecoveryEnvelopeListState.Loading)
        when (val result = listCall()) {
            is ApiResult.Success ->
                emit(RecoveryEnvelopeListContent(envelopes = result.value.items))
            is ApiResult.Failure ->
                onStateChange(
                    RecoveryEnvelopeListState.Error(
                        message = result.message,
                        offline = result.isOffline(),
                        traceId = result.traceId,
                    ),
                )
        }
    }

    /**
     * Revokes one envelope, then replaces it in place with the returned metadata. Does nothing when
     * content isn't loaded yet. A server rejection sets [RecoveryEnvelopeListContent.errorMessage]
     * without dropping the existing list; a second revoke while one is in flight is ignored.
     */
    fun revoke(envelopeId: String) {
        val current = content ?: return
        // A non-null revokingId marks a revoke in flight.
        if (current.revokingId != null) return
        // Starting a revoke clears the previous error.
        emit(current.copy(revokingId = envelopeId, message = null))
        when (val result = revokeCall(envelopeId)) {
            is ApiResult.Success -> {
                // The returned metadata replaces the matching entry and keeps its position. An
                // unknown id leaves the list unchanged.
                val merged = current.envelopes.map { existing ->
                    if (existing.id == envelopeId) result.value else existing
                }
                // This copies from current, whose revokingId is null, so finishing also clears the
                // in-flight marker.
                emit(current.copy(envelopes = merged))
            }
            is ApiResult.Failure -> emit(current.copy(message = result.message))
        }
    }

    private fun emit(next: RecoveryEnvelopeListContent) {
        // The content is stored before the listener runs, so a listener that calls revoke sees the
        // new state.
        content = next
        onStateChange(next)
    }
}
