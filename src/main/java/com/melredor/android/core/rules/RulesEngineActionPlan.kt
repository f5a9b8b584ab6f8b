/*
 * Holds an action with its intent, route plan and any issues required when unavailable.
 */
package com.melredor.android.core.rules

data class RulesEngineActionPlan(
    val action: RulesEngineAction,
    val intent: RulesEngineRouteIntent,
    val routePlan: RulesEngineRoutePlan,
    val requiredIssuesWhenUnavailable: Set<RulesEngineStateIssue> = emptySet(),
)
