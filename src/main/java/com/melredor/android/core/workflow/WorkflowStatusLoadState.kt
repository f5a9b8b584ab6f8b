/*
 * Five data-free states for a workflow status screen's loading progress.
 */
package com.melredor.android.core.workflow

enum class WorkflowStatusLoadState {
    Idle,
    Loading,
    Content,
    Empty,
    Error,
}
