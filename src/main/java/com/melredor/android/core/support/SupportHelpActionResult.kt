/*
 * Holds a snapshot and its issues; allowed only when there are no issues.
 */
package com.melredor.android.core.support

data class SupportHelpActionResult(
    val snapshot: SupportHelpSnapshot,
    val issues: List<SupportHelpStateIssue> = emptyList(),
) {
    val isAllowed: Boolean
        get() = issues.isEmpty()
}
