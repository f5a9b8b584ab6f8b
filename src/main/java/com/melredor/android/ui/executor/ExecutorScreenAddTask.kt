/*
 * Turns a task title into a create-task request that runs through the shared act helper, which is
 * given the screen's scope and its busy, loading, config, tasks and notice states. Because the
 * class is itself a (String) -> Unit, an instance can be passed straight to whatever supplies the
 * title.
 */
package com.melredor.android.ui.executor

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.executor.ExecutorConfigDTO
import com.melredor.android.feature.executor.ExecutorRepository
import com.melredor.android.feature.executor.ExecutorTaskDTO
import com.melredor.android.feature.executor.ExecutorTaskRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Adds an executor task with the given title and reports through the
 * notice whether it was added.
 */
internal class ExecutorScreenAddTask(
    private val repository: ExecutorRepository,
    private val taskAddedMessage: String,
    private val taskAddFailedMessage: String,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val config: MutableState<ApiResult<ExecutorConfigDTO>?>,
    private val tasks: MutableState<ApiResult<List<ExecutorTaskDTO>>?>,
    private val notice: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(title: String) {
            act(scope, busy, loading, repository, config, tasks, notice) {
                // Only the title is named on the request, so every other field of
                // ExecutorTaskRequest takes its declared default.
                val created = repository.createTask(ExecutorTaskRequest(title = title))
                // Any result other than ApiResult.Success picks the failure message, and the
                // chosen string is the block's value handed back to act.
                if (created is ApiResult.Success) taskAddedMessage else taskAddFailedMessage
            }
        }
}
