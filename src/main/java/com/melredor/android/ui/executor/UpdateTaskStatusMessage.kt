/*
 * Requests a status change for one task and reports the outcome as one of two captured strings.
 */
package com.melredor.android.ui.executor

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.executor.ExecutorRepository
import com.melredor.android.feature.executor.ExecutorTaskDTO

internal class UpdateTaskStatusMessage(
    private val repository: ExecutorRepository,
    private val task: ExecutorTaskDTO,
    private val taskUpdatedMessage: String,
    private val taskUpdateFailedMessage: String
) : Function0<String> {
    /**
     * The target status is nextStatus of the captured task's status, computed when invoke runs.
     * Any result other than Success gives the failure text.
     */
    override operator fun invoke(): String = if (
        repository.updateTaskStatus(task.id, nextStatus(task.status)) is ApiResult.Success
    ) {
        taskUpdatedMessage
    } else {
        taskUpdateFailedMessage
    }
}
