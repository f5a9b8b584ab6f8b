/*
 * Holds one workflow event's key, type and optional summary, rejecting bad values at construction
 * with IllegalArgumentException.
 */
package com.melredor.android.core.workflow

data class WorkflowEventSummary(
    val eventKey: String,
    val eventType: WorkflowEventType,
    val safeSummary: String? = null,
) {
    init {
        require(eventKey.isNotBlank()) { "Workflow event key cannot be blank." }
        require(!eventKey.contains("/")) { "Workflow event key cannot contain path separators." }
        // Null means no summary, while an empty or whitespace-only string fails.
        require(safeSummary == null || safeSummary.isNotBlank()) {
            "Workflow event summary cannot be blank when present."
        }
    }
}
