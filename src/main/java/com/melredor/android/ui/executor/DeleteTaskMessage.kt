/*
 * Turns the deletion of one task into a notice string by calling the repository and mapping the
 * result to one of two captured texts.
 */
package com.melredor.android.ui.executor

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.executor.ExecutorRepository
import com.melredor.android.feature.executor.ExecutorTaskDTO

internal class DeleteTaskMessage(
    private val repository: ExecutorRepository,
    private val task: ExecutorTaskDTO,
    private val taskDeletedMessage: String,
    private val taskDeleteFailedMessage: String
) : Function0<String> {
    /**
     * Any result other than ApiResult.Success, of any kind, yields the failure text. The
     * repository call finishes before the string is returned.
     */
    override operator fun invoke(): String = when (repository.deleteTask(task.id)) {
        is ApiResult.Success -> taskDeletedMessage
        else -> taskDeleteFailedMessage
    }
}
