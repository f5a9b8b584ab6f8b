/*
 * Calls TaskSection and wires its four actions to handlers that share one repository, one scope
 * and one set of state holders. On each composition it reads tasks, busy and loading and derives
 * the enabled flag from them. Because these are Compose state reads, a change to any of them
 * recomposes this slot. The add texts go only to the add handler and the delete texts only to the
 * delete handler, while the update pair goes to both the advance and edit handlers. config is
 * never read here; it is only forwarded.
 */
package com.melredor.android.ui.executor

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.executor.ExecutorConfigDTO
import com.melredor.android.feature.executor.ExecutorRepository
import com.melredor.android.feature.executor.ExecutorTaskDTO
import kotlinx.coroutines.CoroutineScope

/**
 * A composable column content slot. All four handlers receive the same state holders, so state one handler
 * changes is seen by the others and by the enabled check.
 */
internal class TaskSectionContent(
    private val repository: ExecutorRepository,
    private val taskAddedMessage: String,
    private val taskAddFailedMessage: String,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val config: MutableState<ApiResult<ExecutorConfigDTO>?>,
    private val tasks: MutableState<ApiResult<List<ExecutorTaskDTO>>?>,
    private val notice: MutableState<String?>,
    private val taskUpdatedMessage: String,
    private val taskUpdateFailedMessage: String,
    private val taskDeletedMessage: String,
    private val taskDeleteFailedMessage: String
) : @Composable (ColumnScope) -> Unit {
    /**
     * sectionScope is not read. The four handlers are rebuilt on each
     * invocation, each holding the same repository and state.
     */
    @Composable
    override operator fun invoke(sectionScope: ColumnScope) {
        // enabled is false whenever either flag is set. For example, busy=false with loading=true
        // gives false, and only busy=false with loading=false gives true. tasks.value is passed on
        // unchanged, including when it is null. OnTaskUpdate, OnTaskDelete and OnTaskSave do not
        // override equals, so each recomposition hands TaskSection handler instances that compare
        // unequal to the previous ones.
        TaskSection(
            state = tasks.value,
            enabled = busy.value.not() && loading.value.not(),
            onAdd = ExecutorScreenAddTask(
                repository = repository,
                taskAddedMessage = taskAddedMessage,
                taskAddFailedMessage = taskAddFailedMessage,
                scope = scope,
                busy = busy,
                loading = loading,
                config = config,
                tasks = tasks,
                notice = notice
            ),
            onAdvance = OnTaskUpdate(
                repository = repository,
                taskUpdatedMessage = taskUpdatedMessage,
                taskUpdateFailedMessage = taskUpdateFailedMessage,
                scope = scope,
                busy = busy,
                loading = loading,
                config = config,
                tasks = tasks,
                notice = notice
            ),
            onDelete = OnTaskDelete(
                repository = repository,
                taskDeletedMessage = taskDeletedMessage,
                taskDeleteFailedMessage = taskDeleteFailedMessage,
                scope = scope,
                busy = busy,
                loading = loading,
                config = config,
                tasks = tasks,
                notice = notice
            ),
            onEdit = OnTaskSave(
                repository = repository,
                taskUpdatedMessage = taskUpdatedMessage,
                taskUpdateFailedMessage = taskUpdateFailedMessage,
                scope = scope,
                busy = busy,
                loading = loading,
                config = config,
                tasks = tasks,
                notice = notice
            )
        )
    }
}
