/*
 * Ties an action to its route intent and route plan, plus the issues to raise if that route is
 * unavailable.
 */
package com.melredor.android.core.contacts

data class ContactsNomineesActionPlan(
    val action: ContactsNomineesAction,
    val intent: ContactsNomineesRouteIntent,
    val routePlan: ContactsNomineesRoutePlan,
    val requiredIssuesWhenUnavailable: Set<ContactsNomineesStateIssue> = emptySet(),
)
