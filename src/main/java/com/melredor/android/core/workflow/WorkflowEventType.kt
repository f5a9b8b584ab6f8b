/*
 * Lists the eight event kinds a WorkflowEventSummary can carry as its eventType.
 */
package com.melredor.android.core.workflow

enum class WorkflowEventType {
    WorkflowStarted,
    WorkflowStepCompleted,
    WorkflowStepFailed,
    WorkflowCompleted,
    WorkflowFailed,
    WorkflowCancelled,
    WorkflowWaiting,
    WorkflowResumed,
}
