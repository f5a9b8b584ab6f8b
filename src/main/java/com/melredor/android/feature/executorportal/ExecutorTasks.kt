package com.melredor.android.feature.executorportal

import com.melredor.android.feature.executor.ExecutorTaskStatus

/** The signed-in executor's task list; [working] while a status update runs. */
internal data class ExecutorTasks(
    val rows: List<ExecutorTaskRow>,
    val working: Boolean = false,
    val message: String? = null,
) : ExecutorPortalState {
    val isEmpty: Boolean get() = rows.isEmpty()

    /** Tasks not yet done. */
    val remaining: Int get() = rows.count { it.status != ExecutorTaskStatus.DONE }
}
