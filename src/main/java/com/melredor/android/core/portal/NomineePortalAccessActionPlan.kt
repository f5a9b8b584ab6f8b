/*
 * Bundles an action with its route intent, route plan and the state issues that apply when it is
 * unavailable.
 */
package com.melredor.android.core.portal

data class NomineePortalAccessActionPlan(
    val action: NomineePortalAccessAction,
    val intent: NomineePortalAccessRouteIntent,
    val routePlan: NomineePortalAccessRoutePlan,
    val requiredIssuesWhenUnavailable: Set<NomineePortalAccessStateIssue> = emptySet(),
)
