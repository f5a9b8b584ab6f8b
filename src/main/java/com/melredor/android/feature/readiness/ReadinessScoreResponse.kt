/*
 * Server score payload, where missing fields default to zero and empty lists.
 */
package com.melredor.android.feature.readiness

data class ReadinessScoreResponse(
    val overall: Int = 0,
    val dimensions: List<ReadinessDimensionResponse> = emptyList(),
    val gaps: List<ReadinessGapResponse> = emptyList()
)
