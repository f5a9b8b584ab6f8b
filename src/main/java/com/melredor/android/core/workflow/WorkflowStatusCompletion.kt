/*
 * Holds an optional workflow status result where every field defaults to null, so callers may fill
 * any subset.
 */
package com.melredor.android.core.workflow

data class WorkflowStatusCompletion(
    val workflows: List<WorkflowStatusSummary>? = null,
    val workflow: WorkflowStatusSummary? = null,
    val selectedWorkflowId: String? = null,
    val steps: List<WorkflowStepSummary>? = null,
    val events: List<WorkflowEventSummary>? = null,
)
