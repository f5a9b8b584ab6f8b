/*
 * Holds one workflow's status summary and rejects bad values at construction, so any existing
 * instance already passed every check.
 */
package com.melredor.android.core.workflow

data class WorkflowStatusSummary(
    val workflowId: String,
    val type: WorkflowType,
    val status: WorkflowRunStatus,
    val pendingStepCount: Int = 0,
    val failedStepCount: Int = 0,
    val safeTitle: String? = null,
) {
    /**
     * Each failed require throws IllegalArgumentException; a null safeTitle passes, but "" or " "
     * fails.
     */
    init {
        require(isUuid(workflowId)) { "Workflow id must be a UUID." }
        require(pendingStepCount >= 0) { "Pending workflow step count cannot be negative." }
        require(failedStepCount >= 0) { "Failed workflow step count cannot be negative." }
        require(safeTitle == null || safeTitle.isNotBlank()) {
            "Workflow title cannot be blank when present."
        }
    }

    /**
     * Computed on every read and not a constructor property, so data-class equality compares the
     * raw workflowId instead.
     */
    val normalizedWorkflowId: String
        get() = workflowId.normalizedUuid()
}
