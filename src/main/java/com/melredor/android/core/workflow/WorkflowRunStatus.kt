/*
 * Names the five status values a workflow run can have.
 */
package com.melredor.android.core.workflow

enum class WorkflowRunStatus {
    Running,
    Waiting,
    Completed,
    Failed,
    Cancelled,
}
