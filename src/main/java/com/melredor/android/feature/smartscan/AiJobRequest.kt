/*
 * Pairs a target reference and optional type and family with an extraction summary.
 */
package com.melredor.android.feature.smartscan

data class AiJobRequest(
    val targetRef: String,
    val type: String? = null,
    val family: String? = null,
    val summary: ExtractionSummary,
)
