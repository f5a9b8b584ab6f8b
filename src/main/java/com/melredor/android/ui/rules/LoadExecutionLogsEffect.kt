/*
 * Suspends while the repository fetches execution logs, then stores the whole ApiResult, success
 * or failure alike, in the shared state, replacing whatever was held before.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.rules.ExecutionLogResponse
import com.melredor.android.feature.rules.RulesRepository

internal suspend fun RulesExecutionLoadEffectBody(
    repo: RulesRepository,
    executions: MutableState<ApiResult<List<ExecutionLogResponse>>?>,
) {
    executions.value = repo.getExecutionLogs()
}
