/*
 * Pairs one notification-preferences action with its endpoint, the request fields it may send, and
 * guardrails that default to the planner's shared set.
 */
package com.melredor.android.core.notifications

import com.melredor.android.core.network.EndpointSpec

data class NotificationPreferencesEndpointPlan(
    val action: NotificationPreferencesAction,
    val endpoint: EndpointSpec,
    val requestFields: Set<NotificationPreferenceField> = emptySet(),
    val guardrails: Set<NotificationPreferencesGuardrail> = NotificationPreferencesPlanner.commonGuardrails,
)
