/*
 * Turns the three injected calls into screen states, routing every change through emit so the
 * state field and the onStateChange callback stay in step.
 */
package com.melredor.android.feature.outreach

import com.melredor.android.core.network.ApiResult

/**
 * View model for nominator outreach. Send and revoke reload the list when
 * they succeed and report an error otherwise.
 */
class OutreachViewModel(
    private val listOutreach: () -> ApiResult<List<OutreachResponse>>,
    private val sendOutreach: (OutreachCreateRequest) -> ApiResult<OutreachResponse>,
    private val revokeOutreach: (String) -> ApiResult<OutreachResponse>,
    private val onStateChange: (OutreachState) -> Unit = {},
) {
    var state: OutreachState = OutreachState.Loading
        private set

    fun load() {
        emit(OutreachState.Loading)
        // An empty list still becomes Content; a failure becomes Error with its message.
        when (val result = listOutreach()) {
            is ApiResult.Success -> emit(OutreachState.Content(result.value))
            is ApiResult.Failure -> emit(OutreachState.Error(result.message))
        }
    }

    fun send(request: OutreachCreateRequest) = afterMutation(sendOutreach(request))

    fun revoke(id: String) = afterMutation(revokeOutreach(id))

    // On success the mutation's response is dropped and load runs, so the listener sees Loading,
    // then Content or Error.
    private fun afterMutation(result: ApiResult<*>) {
        when (result) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(OutreachState.Error(result.message))
        }
    }

    private fun emit(next: OutreachState) {
        // Set before the callback so a listener reading state sees the new value.
        state = next
        onStateChange(next)
    }
}
