/*
 * Holds one immutable workflow-status state and checks it on construction: a present selection
 * must pass isUuid and every in-flight action must be routed. Derived getters drop duplicate
 * workflows, steps and events by key and sort workflows by normalized id; normalized() folds these
 * into a copy and clears a stale selection.
 */
package com.melredor.android.core.workflow

data class WorkflowStatusSnapshot(
    val hasOwnerSession: Boolean,
    val activeSurface: WorkflowStatusSurface = WorkflowStatusSurface.StatusList,
    val loadState: WorkflowStatusLoadState = WorkflowStatusLoadState.Idle,
    val workflows: List<WorkflowStatusSummary> = emptyList(),
    val selectedWorkflowId: String? = null,
    val steps: List<WorkflowStepSummary> = emptyList(),
    val events: List<WorkflowEventSummary> = emptyList(),
    val inFlightActions: Set<WorkflowStatusAction> = emptySet(),
    val errorCopyKey: WorkflowStatusErrorCopyKey? = null,
    val safeErrorMessage: String? = null,
) {
    init {
        // Failing checks throw IllegalArgumentException, including from copy().
        require(selectedWorkflowId == null || isUuid(selectedWorkflowId)) {
            "Selected workflow id must be a UUID when present."
        }
        require(inFlightActions.all { it.isRouted }) {
            "Only routed workflow-status actions can be in flight."
        }
    }

    /**
     * Recomputed on every access; for duplicate normalized ids the earlier entry wins, then
     * workflows sort by that id string.
     */
    val orderedWorkflows: List<WorkflowStatusSummary>
        get() = workflows
            .distinctBy { it.normalizedWorkflowId }
            .sortedBy { it.normalizedWorkflowId }

    /**
     * Steps and events keep their input order; only later duplicates by key are dropped.
     */
    val orderedSteps: List<WorkflowStepSummary>
        get() = steps.distinctBy { it.stepKey }

    val orderedEvents: List<WorkflowEventSummary>
        get() = events.distinctBy { it.eventKey }

    val normalizedSelectedWorkflowId: String?
        get() = selectedWorkflowId?.normalizedUuid()

    val selectedWorkflow: WorkflowStatusSummary?
        get() = orderedWorkflows.firstOrNull { it.normalizedWorkflowId == normalizedSelectedWorkflowId }

    fun normalized(): WorkflowStatusSnapshot {
        val normalizedWorkflows = orderedWorkflows
        // The selection is kept when no workflows are loaded yet, or when it still matches one of them.
        val normalizedSelectedId = normalizedSelectedWorkflowId
            ?.takeIf { selectedId ->
                normalizedWorkflows.isEmpty() || normalizedWorkflows.any { it.normalizedWorkflowId == selectedId }
            }

        // Fields not named here, such as inFlightActions, carry over unchanged.
        return copy(
            workflows = normalizedWorkflows,
            selectedWorkflowId = normalizedSelectedId,
            steps = orderedSteps,
            events = orderedEvents,
        )
    }
}
