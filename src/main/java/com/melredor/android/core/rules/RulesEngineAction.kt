/*
 * Pairs each rules-engine state action with the route intent it maps to, or null for actions
 * handled locally; the companion splits the entries into routed and local-only sets and maps an
 * intent back to its action.
 */
package com.melredor.android.core.rules

enum class RulesEngineAction(val routeIntent: RulesEngineRouteIntent?) {
    CreateRule(RulesEngineRouteIntent.CreateRule),
    RefreshRules(RulesEngineRouteIntent.ListRules),
    OpenRuleDetail(RulesEngineRouteIntent.RuleDetail),
    UpdateRule(RulesEngineRouteIntent.UpdateRule),
    DeleteRule(RulesEngineRouteIntent.DeleteRule),
    SimulateRules(RulesEngineRouteIntent.SimulateRules),
    RefreshExecutionHistory(RulesEngineRouteIntent.ExecutionHistory),
    DismissError(null),
    ClearForSessionChange(null),
    SelectSurface(null),
    SelectRule(null),
    MarkAuthoringStepUpAvailable(null);

    val isRouted: Boolean get() = routeIntent != null

    companion object {
        val routedActions: Set<RulesEngineAction> = entries.filter { it.isRouted }.toSet()

        val localOnlyActions: Set<RulesEngineAction> = entries.filter { !it.isRouted }.toSet()

        /**
         * Scans routed actions in declaration order and returns the first with a matching intent,
         * so ListRules yields RefreshRules; an intent with no routed action throws
         * IllegalArgumentException.
         */
        fun routedFor(intent: RulesEngineRouteIntent): RulesEngineAction = requireNotNull(
            routedActions.firstOrNull { it.routeIntent == intent },
        ) { "No rules-engine state action maps to $intent." }
    }
}
