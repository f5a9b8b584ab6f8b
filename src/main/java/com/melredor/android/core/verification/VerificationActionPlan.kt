/*
 * Bundles an action with its route intent and route plan, plus the issues to report when the route
 * is unavailable (empty by default).
 */
package com.melredor.android.core.verification

data class VerificationActionPlan(
    val action: VerificationAction,
    val intent: VerificationRouteIntent,
    val routePlan: VerificationRoutePlan,
    val requiredIssuesWhenUnavailable: Set<VerificationStateIssue> = emptySet(),
)
