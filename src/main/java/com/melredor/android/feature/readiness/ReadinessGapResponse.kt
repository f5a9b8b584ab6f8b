/*
 * Carries one gap as plain strings, each defaulting to empty when absent.
 */
package com.melredor.android.feature.readiness

data class ReadinessGapResponse(
    val severity: String = "",
    val title: String = "",
    val hint: String = "",
    val route: String = "",
)
