package com.melredor.android.feature.executorportal

import com.melredor.android.feature.executor.ExecutorTaskStatus

/** One task as the portal shows it; blank texts are already null. */
internal data class ExecutorTaskRow(
    val id: String,
    val title: String,
    val description: String?,
    val category: String?,
    val status: ExecutorTaskStatus,
    val dueDate: String?,
)
