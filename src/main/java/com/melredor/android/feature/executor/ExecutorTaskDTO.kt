package com.melredor.android.feature.executor

/**
 * Transport model for one executor task.
 */
data class ExecutorTaskDTO(
    val id: String,
    val title: String,
    val description: String? = null,
    val category: String? = null,
    val status: String,
    val orderIndex: Int = 0,
    val dueDate: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
