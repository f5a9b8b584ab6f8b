package com.melredor.android.feature.analytics

/** Owner-filtered activity feed. */
data class UserAnalyticsEvents(
    val userId: String? = null,
    val events: List<UserAnalyticsEvent> = emptyList(),
    val count: Int = 0,
)
