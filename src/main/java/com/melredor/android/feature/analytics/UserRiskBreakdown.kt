package com.melredor.android.feature.analytics

/** Owner-scoped risk breakdown. */
data class UserRiskBreakdown(
    val userId: String? = null,
    val riskScore: Int = 0,
    val riskLevel: String? = null,
    val factors: Map<String, UserRiskFactor> = emptyMap(),
    val lastUpdated: String? = null,
    val status: String? = null,
)
