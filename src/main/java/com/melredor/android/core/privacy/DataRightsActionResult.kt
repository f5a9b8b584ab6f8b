/*
 * Pairs a snapshot with any state issues, and the action counts as allowed only when the issue
 * list is empty.
 */
package com.melredor.android.core.privacy

data class DataRightsActionResult(
    val snapshot: DataRightsSnapshot,
    val issues: List<DataRightsStateIssue> = emptyList(),
) {
    val isAllowed: Boolean
        get() = issues.isEmpty()
}
