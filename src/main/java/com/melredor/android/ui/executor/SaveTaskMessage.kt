/*
 * Sends an edit of one task through updateTask and reports the outcome as one of two captured
 * strings.
 */
package com.melredor.android.ui.executor

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.executor.ExecutorRepository
import com.melredor.android.feature.executor.ExecutorTaskDTO
import com.melredor.android.feature.executor.ExecutorTaskRequest

/**
 * Only task.id is read from task; the edited values travel in request.
 */
internal class SaveTaskMessage(
    private val repository: ExecutorRepository,
    private val task: ExecutorTaskDTO,
    private val request: ExecutorTaskRequest,
    private val taskUpdatedMessage: String,
    private val taskUpdateFailedMessage: String
) : Function0<String> {
    /**
     * Only an ApiResult.Success counts as success; every other result selects the failure text.
     */
    override operator fun invoke(): String = if (
        repository.updateTask(task.id, request) is ApiResult.Success
    ) {
        taskUpdatedMessage
    } else {
        taskUpdateFailedMessage
    }
}
