/*
 * User input for an executor task; category and due date may be null.
 */
package com.melredor.android.core.continuity

data class ExecutorTaskDraft(
    val title: String,
    val category: String? = null,
    val dueDate: String? = null,
)
