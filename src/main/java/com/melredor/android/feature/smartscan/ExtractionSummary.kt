/*
 * Stores only the names of detected field keys, not their values; AiJobSummary.from builds that
 * list sorted. Confidence defaults to 0.0.
 */
package com.melredor.android.feature.smartscan

data class ExtractionSummary(
    val docType: String? = null,
    val confidence: Double = 0.0,
    val expiryDate: String? = null,
    val issueDate: String? = null,
    val detectedFieldKeys: List<String> = emptyList(),
    val suggestions: List<String> = emptyList(),
)
