/*
 * Carries one readiness dimension; score, weight, detail and unknown fall back to defaults when
 * omitted.
 */
package com.melredor.android.feature.readiness

data class ReadinessDimensionResponse(
    val key: String,
    val label: String,
    val score: Int = 0,
    val weight: Int = 0,
    val detail: String = "",
    val unknown: Boolean = false,
)
