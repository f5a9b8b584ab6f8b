/*
 * Pairs advice text with a navigation route and a severity level.
 */
package com.melredor.android.feature.insights

data class MobileRiskRecommendation(
    val title: String,
    val detail: String,
    val route: String,
    val severity: MobileRiskSeverity,
)
