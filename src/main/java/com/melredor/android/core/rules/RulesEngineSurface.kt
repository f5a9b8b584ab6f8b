/*
 * Lists the seven rules-engine surfaces, from RuleList to ExecutionHistory, as plain constants
 * with no data.
 */
package com.melredor.android.core.rules

enum class RulesEngineSurface {
    RuleList,
    RuleBuilder,
    RuleDetail,
    ConflictReview,
    PriorityReview,
    Simulation,
    ExecutionHistory,
}
