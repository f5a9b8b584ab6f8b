/*
 * Minimal task row whose constructor throws unless the task id parses as a UUID; isComplete is
 * true only for Done.
 */
package com.melredor.android.core.continuity

data class ExecutorTaskSummary(
    val taskId: String,
    val status: ExecutorTaskStatus,
) {
    init {
        requireUuid("Executor task id", taskId)
    }

    val isComplete: Boolean
        get() = status == ExecutorTaskStatus.Done
}
