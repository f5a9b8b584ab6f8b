/*
 * Pairs a snapshot with its issues; the action is allowed only when that issue list is empty.
 */
package com.melredor.android.core.continuity

data class ControlledDisclosureActionResult(
    val snapshot: ControlledDisclosureSnapshot,
    val issues: List<ControlledDisclosureStateIssue> = emptyList(),
) {
    val isAllowed: Boolean get() = issues.isEmpty()
}
