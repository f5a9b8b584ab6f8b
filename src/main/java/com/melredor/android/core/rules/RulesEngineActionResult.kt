/*
 * Pairs a snapshot with issues; the result is allowed only when no issue is recorded.
 */
package com.melredor.android.core.rules

data class RulesEngineActionResult(
    val snapshot: RulesEngineSnapshot,
    val issues: List<RulesEngineStateIssue> = emptyList(),
) {
    val isAllowed: Boolean get() = issues.isEmpty()
}
