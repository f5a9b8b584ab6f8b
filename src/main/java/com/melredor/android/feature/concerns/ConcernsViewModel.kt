package com.melredor.android.feature.concerns

import com.melredor.android.core.network.ApiResult
import java.util.Locale

class ConcernsViewModel(
    private val loadConcerns: () -> ApiResult<OwnerConcernList>,
    private val resolveCall: (String, ConcernResolveRequest) -> ApiResult<ConcernResolveResult>,
    private val onStateChange: (ConcernsState) -> Unit = {}
) {
    private var state: ConcernsState = ConcernsState.Loading

    fun getState(): ConcernsState = state

    fun load() {
        emit(ConcernsState.Loading)
        when (val result = loadConcerns()) {
            is ApiResult.Success -> emit(ConcernsState.Content(concerns = result.value.concerns))
            is ApiResult.Failure -> emit(ConcernsState.Error(result.message))
        }
    }

    /**
     * Resolve a concern with the resolution text that is shown to the nominee
     * who raised it. Resolution is required; blank text is refused without
     * sending a request.
     */
    fun resolve(concernId: String, resolution: String) {
        // Only acts on Content, so calls made during Loading or Error are dropped.
        val content = currentContent() ?: return
        // One resolve at a time; a second tap while working is ignored.
        if (content.working) return
        if (resolution.isBlank()) {
            emit(content.copy(actionMessage = RESOLUTION_REQUIRED))
            return
        }

        // Clear any earlier message and mark working before the blocking call.
        emit(content.copy(working = true, actionMessage = null))
        // Text is trimmed, so "  done " is sent as "done"; on failure the old list stays with the
        // error shown inline.
        when (val result = resolveCall(concernId, ConcernResolveRequest(resolution.trim()))) {
            // Re-fetch rather than patch the local list.
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(content.copy(working = false, actionMessage = result.message))
        }
    }

    private fun currentContent(): ConcernsState.Content? =
        state as? ConcernsState.Content

    // Every change goes through here, so the stored state and the listener always agree.
    private fun emit(next: ConcernsState) {
        state = next
        onStateChange(next)
    }

    companion object {
        /** Shown when a resolve is attempted without resolution text. */
        const val RESOLUTION_REQUIRED =
            "Say how you resolved it. The nominee who raised this is shown what you write."

        /** True when the status is OPEN, ignoring case and surrounding whitespace. */
        fun isOpen(status: String?): Boolean = status.orEmpty().trim().uppercase(Locale.ROOT) == "OPEN"
    }
}
