/*
 * Drives history loading: load emits Loading, calls the injected fetch, then emits Empty, Content
 * or Error, recording each state before notifying the callback.
 */
package com.melredor.android.feature.alivehistory

import com.melredor.android.core.network.ApiResult

class AliveHistoryViewModel(
    private val fetchHistory: (String, String) -> ApiResult<AliveHistory>,
    private val onStateChange: (AliveHistoryState) -> Unit = {},
) {
    var state: AliveHistoryState = AliveHistoryState.Loading
        private set

    fun load(from: String, to: String) {
        // Each call resets to Loading before the fetch, so a reload first replaces any old Content
        // or Error.
        emit(AliveHistoryState.Loading)
        when (val result = fetchHistory(from, to)) {
            is ApiResult.Success -> {
                val days = result.value.days
                emit(if (days.isEmpty()) AliveHistoryState.Empty else AliveHistoryState.Content(days))
            }
            is ApiResult.Failure -> emit(AliveHistoryState.Error(result.message))
        }
    }

    private fun emit(next: AliveHistoryState) {
        state = next
        onStateChange(next)
    }
}
