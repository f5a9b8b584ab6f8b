/*
 * Drives the escalation screen from injected calls and reports each state through onStateChange.
 * cancel and resolve act only on content cached by a successful load: they mark the id as working,
 * then either swap in the returned event or show the failure message.
 */
package com.melredor.android.feature.escalation

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isOffline

class EscalationViewModel(
    private val historyCall: () -> ApiResult<List<EscalationEvent>>,
    private val cancelCall: (String) -> ApiResult<EscalationEvent>,
    private val resolveCall: (String) -> ApiResult<EscalationEvent>,
    private val onStateChange: (EscalationScreenState) -> Unit,
) {

    /**
     * Null until load succeeds, so cancel and resolve do nothing before then.
     */
    private var content: EscalationScreenContent? = null

    fun load() {
        onStateChange(EscalationScreenState.Loading)
        when (val result = historyCall()) {
            is ApiResult.Success -> emit(EscalationScreenContent(result.value))
            is ApiResult.Failure -> onStateChange(
                EscalationScreenState.Error(result.message, result.isOffline(), result.traceId),
            )
        }
    }

    fun cancel(escalationId: String) = mutate(escalationId, cancelCall)

    fun resolve(escalationId: String) = mutate(escalationId, resolveCall)

    private fun mutate(escalationId: String, call: (String) -> ApiResult<EscalationEvent>) {
        val current = content ?: return
        // Only one mutation runs at a time; a request made while another is in flight is dropped.
        if (current.workingId != null) return
        emit(current.copy(workingId = escalationId, message = null))
        when (val result = call(escalationId)) {
            is ApiResult.Success -> {
                // Replaces only the event whose id matches; if none matches, the list stays the
                // same.
                val updated = current.events.map { if (it.id == escalationId) result.value else it }
                emit(current.copy(events = updated, workingId = null, message = null))
            }
            is ApiResult.Failure -> emit(current.copy(workingId = null, message = result.message))
        }
    }

    /**
     * Cached before notifying, so a listener that calls back in sees this content.
     */
    private fun emit(next: EscalationScreenContent) {
        content = next
        onStateChange(next)
    }
}
