/*
 * Collects an optional rule list, single rule, selected id, execution history and simulation, each
 * null unless supplied.
 */
package com.melredor.android.core.rules

data class RulesEngineCompletion(
    val rules: List<RulesRuleSummary>? = null,
    val rule: RulesRuleSummary? = null,
    val selectedRuleId: String? = null,
    val executions: List<RulesExecutionSummary>? = null,
    val simulation: RulesSimulationSummary? = null,
)
