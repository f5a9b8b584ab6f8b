/*
 * Enumerates the kinds of problems a workflow-status state can report.
 */
package com.melredor.android.core.workflow

enum class WorkflowStatusStateIssue {
    MissingOwnerSession,
    ActionAlreadyInFlight,
    MissingRoutePlan,
    ParkedByContract,
    WorkflowSelectionRequired,
}
