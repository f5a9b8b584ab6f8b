/*
 * Pairs an action with its route intent and plan; the issues for when it is unavailable default to
 * empty.
 */
package com.melredor.android.core.workflow

data class WorkflowStatusActionPlan(
    val action: WorkflowStatusAction,
    val intent: WorkflowStatusRouteIntent,
    val routePlan: WorkflowStatusRoutePlan,
    val requiredIssuesWhenUnavailable: Set<WorkflowStatusStateIssue> = emptySet(),
)
