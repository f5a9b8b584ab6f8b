package com.melredor.android.feature.readiness

/** A single concrete next step, personalized (not a generic "be more secure" tip). */
data class ProtectionRecommendation(
    val title: String,
    val hint: String,
    /** Navigation route of the destination to open. */
    val route: String,
)
