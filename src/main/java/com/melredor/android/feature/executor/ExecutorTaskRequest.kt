package com.melredor.android.feature.executor

/** Request body for an executor task. */
data class ExecutorTaskRequest(
    val title: String,
    val description: String? = null,
    val category: String? = null,
    val dueDate: String? = null,
    val orderIndex: Int? = null,
)
