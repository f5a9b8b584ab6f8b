/*
 * Records finished onboarding sections as a set, so each counts once and equality ignores order.
 */
package com.melredor.android.core.auth

data class AuthFlowOnboardingDraft(
    val completedSections: Set<AuthFlowOnboardingSection>,
)
