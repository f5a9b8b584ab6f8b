/*
 * Wraps a snapshot with any state issues; the result counts as allowed only when that list is
 * empty.
 */
package com.melredor.android.core.workflow

data class WorkflowStatusActionResult(
    val snapshot: WorkflowStatusSnapshot,
    val issues: List<WorkflowStatusStateIssue> = emptyList(),
) {
    val isAllowed: Boolean
        get() = issues.isEmpty()
}
