/*
 * Holds a timeline action's resulting snapshot and its issues; the action counts as allowed only
 * when the issue list is empty.
 */
package com.melredor.android.core.audit

data class AuditTimelineActionResult(
    val snapshot: AuditTimelineSnapshot,
    val issues: List<AuditTimelineStateIssue> = emptyList(),
) {
    val isAllowed: Boolean get() = issues.isEmpty()
}
