package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.rules.ExecutionLogResponse
import com.melredor.android.feature.rules.RulesRepository

// Loads the execution logs shown in the history tab into its result state.
class HistoryLogsLoad(
    private val repo: RulesRepository,
    private val result: MutableState<ApiResult<List<ExecutionLogResponse>>?>,
) {
    /**
     * Runs getExecutionLogs on the calling thread and replaces the state with whatever ApiResult
     * it returns.
     */
    fun load() {
        result.value = repo.getExecutionLogs()
    }
}
