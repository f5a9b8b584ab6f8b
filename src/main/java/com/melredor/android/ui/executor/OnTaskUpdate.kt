/*
 * Turns an advance action on one task into a call of act whose message is an
 * UpdateTaskStatusMessage. The target status is therefore derived from the task object passed in.
 */
package com.melredor.android.ui.executor

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.executor.ExecutorConfigDTO
import com.melredor.android.feature.executor.ExecutorRepository
import com.melredor.android.feature.executor.ExecutorTaskDTO
import kotlinx.coroutines.CoroutineScope

/**
 * Like OnTaskDelete and OnTaskSave, it forwards the same seven scope, state and repository
 * arguments to act. It differs from them only in the message object it builds.
 */
internal class OnTaskUpdate(
    private val repository: ExecutorRepository,
    private val taskUpdatedMessage: String,
    private val taskUpdateFailedMessage: String,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val config: MutableState<ApiResult<ExecutorConfigDTO>?>,
    private val tasks: MutableState<ApiResult<List<ExecutorTaskDTO>>?>,
    private val notice: MutableState<String?>
) : Function1<ExecutorTaskDTO, Unit> {
    /**
     * Each call builds a new message object bound to this task. Building it sends no request: the
     * repository is called only when act invokes message.
     */
    override operator fun invoke(task: ExecutorTaskDTO) = act(
        scope = scope,
        busy = busy,
        loading = loading,
        repository = repository,
        config = config,
        tasks = tasks,
        notice = notice,
        message = UpdateTaskStatusMessage(repository, task, taskUpdatedMessage, taskUpdateFailedMessage)
    )
}
