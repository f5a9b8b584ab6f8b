/*
 * Turns a delete action on a task card into a call of act, with a DeleteTaskMessage as the action
 * that produces the notice text. The instance holds no per-task state, so one object can serve
 * every card, and the task arrives only at call time.
 */
package com.melredor.android.ui.executor

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.executor.ExecutorConfigDTO
import com.melredor.android.feature.executor.ExecutorRepository
import com.melredor.android.feature.executor.ExecutorTaskDTO
import kotlinx.coroutines.CoroutineScope

/**
 * The MutableState fields are passed by reference. Any write act makes to busy, loading, config,
 * tasks or notice lands in the same holders the sibling handlers use.
 */
internal class OnTaskDelete(
    private val repository: ExecutorRepository,
    private val taskDeletedMessage: String,
    private val taskDeleteFailedMessage: String,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val config: MutableState<ApiResult<ExecutorConfigDTO>?>,
    private val tasks: MutableState<ApiResult<List<ExecutorTaskDTO>>?>,
    private val notice: MutableState<String?>
) : Function1<ExecutorTaskDTO, Unit> {
    /**
     * Each call binds this task in a new DeleteTaskMessage. The delete request is sent only when
     * act invokes it.
     */
    override operator fun invoke(task: ExecutorTaskDTO) = act(
        scope = scope,
        busy = busy,
        loading = loading,
        repository = repository,
        config = config,
        tasks = tasks,
        notice = notice,
        message = DeleteTaskMessage(repository, task, taskDeletedMessage, taskDeleteFailedMessage)
    )
}
