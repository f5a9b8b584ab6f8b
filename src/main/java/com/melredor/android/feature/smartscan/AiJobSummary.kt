/*
 * Condenses a SmartScanResult into an ExtractionSummary. Scalar values and suggestions are copied
 * as they are, and the field map is reduced to a sorted key list.
 */
package com.melredor.android.feature.smartscan

object AiJobSummary {
    const val TYPE_CLASSIFY = "CLASSIFY"

    /**
     * Only keys whose value is non-blank are kept. For example, b (filled), a (filled) and c
     * (blank) give [a, b].
     */
    fun from(result: SmartScanResult): ExtractionSummary =
        ExtractionSummary(
            docType = result.docType,
            confidence = result.confidence,
            expiryDate = result.expiryDate,
            issueDate = result.issueDate,
            detectedFieldKeys = result.fields
                .filterValues { !it.value.isNullOrBlank() }
                .keys
                .sorted(),
            suggestions = result.suggestions,
        )
}
