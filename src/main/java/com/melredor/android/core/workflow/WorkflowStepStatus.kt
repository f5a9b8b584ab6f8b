/*
 * Names the four statuses a single workflow step can have.
 */
package com.melredor.android.core.workflow

enum class WorkflowStepStatus {
    Pending,
    InProgress,
    Completed,
    Failed,
}
