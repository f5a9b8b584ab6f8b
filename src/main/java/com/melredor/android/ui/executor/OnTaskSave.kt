/*
 * Turns an edit submission, a task plus an ExecutorTaskRequest, into a call of act with a
 * SaveTaskMessage as its notice-producing action. Its texts are the update pair, the same pair
 * OnTaskUpdate receives in TaskSectionContent, so the notice alone does not show whether an edit
 * or a status advance ran.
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
 * The order of the Function2 arguments matters: the task supplies only the id, and the request is
 * forwarded to updateTask as given.
 */
internal class OnTaskSave(
    private val repository: ExecutorRepository,
    private val taskUpdatedMessage: String,
    private val taskUpdateFailedMessage: String,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val config: MutableState<ApiResult<ExecutorConfigDTO>?>,
    private val tasks: MutableState<ApiResult<List<ExecutorTaskDTO>>?>,
    private val notice: MutableState<String?>
) : Function2<ExecutorTaskDTO, ExecutorTaskRequest, Unit> {
    /**
     * The task and request are bound into a new SaveTaskMessage on every call. Nothing is sent
     * until act invokes it.
     */
    override operator fun invoke(task: ExecutorTaskDTO, request: ExecutorTaskRequest) = act(
        scope = scope,
        busy = busy,
        loading = loading,
        repository = repository,
        config = config,
        tasks = tasks,
        notice = notice,
        message = SaveTaskMessage(repository, task, request, taskUpdatedMessage, taskUpdateFailedMessage)
    )
}
