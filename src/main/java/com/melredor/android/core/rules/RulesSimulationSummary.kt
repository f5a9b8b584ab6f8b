/*
 * Describes a simulation result and throws at construction if the summary text is blank.
 */
package com.melredor.android.core.rules

data class RulesSimulationSummary(
    val triggerEvent: RulesTriggerEvent,
    val safeSummary: String,
    val matchedRuleCount: Int? = null
) {
    init {
        require(safeSummary.isNotBlank()) { "Rules simulation summary cannot be blank." }
        // A null count skips the range check and zero is accepted, so only counts below zero
        // throw.
        require(matchedRuleCount == null || matchedRuleCount >= 0) {
            "Matched rule count cannot be negative."
        }
    }
}
