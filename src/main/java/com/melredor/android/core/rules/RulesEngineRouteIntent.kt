/*
 * Enumerates the rules-engine actions a route plan's intent can name.
 */
package com.melredor.android.core.rules

enum class RulesEngineRouteIntent {
    CreateRule,
    ListRules,
    RuleDetail,
    UpdateRule,
    DeleteRule,
    SimulateRules,
    ExecutionHistory,
}
