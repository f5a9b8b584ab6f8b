package com.melredor.android.feature.readiness

/** A single named shortfall. [route] is the in-app screen that closes it. */
data class ReadinessGap(
    val severity: GapSeverity,
    val title: String,
    val hint: String,
    val route: String,
)
