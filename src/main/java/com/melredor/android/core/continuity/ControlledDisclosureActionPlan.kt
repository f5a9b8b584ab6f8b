package com.melredor.android.core.continuity

/** An action with its route intent, route plan and the issues required when it is unavailable. */
data class ControlledDisclosureActionPlan(
    val action: ControlledDisclosureAction,
    val intent: ControlledDisclosureRouteIntent,
    val routePlan: ControlledDisclosureRoutePlan,
    val requiredIssuesWhenUnavailable: Set<ControlledDisclosureStateIssue> = emptySet(),
)
