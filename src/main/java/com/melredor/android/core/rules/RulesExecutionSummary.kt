/*
 * Holds one rule execution record. Its init block rejects a blank key, a key containing '/', or a
 * non-null blank summary by throwing IllegalArgumentException.
 */
package com.melredor.android.core.rules

data class RulesExecutionSummary(
    val executionKey: String,
    val triggerEvent: RulesTriggerEvent,
    val status: RulesExecutionStatus,
    val safeSummary: String? = null,
) {
    init {
        require(executionKey.isNotBlank()) { "Rules execution key cannot be blank." }
        require('/' !in executionKey) { "Rules execution key cannot contain path separators." }
        // A whitespace-only summary such as " " also fails this check, so pass null to leave the
        // summary out.
        require(safeSummary == null || safeSummary.isNotBlank()) {
            "Rules execution summary cannot be blank when present."
        }
    }
}
