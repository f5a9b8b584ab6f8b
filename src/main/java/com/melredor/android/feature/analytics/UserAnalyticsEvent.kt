package com.melredor.android.feature.analytics

/** Owner-safe event summary. */
data class UserAnalyticsEvent(
    val eventId: String? = null,
    val eventType: String? = null,
    val category: String? = null,
    val service: String? = null,
    val timestamp: String? = null,
    val outcome: String? = null,
    val severity: String? = null,
    val riskScore: Int? = null,
    val durationMs: Long? = null,
)
