/*
 * Scores document summaries out of 100 by adding fixed weights for a type, a reviewed extraction,
 * a readable expiry date, metadata, a linked asset and not being past expiry. evaluate then
 * averages the scores. The six weights add up to MAX.
 */
package com.melredor.android.feature.dochealth

import com.melredor.android.feature.documents.DocumentSummary
import java.time.LocalDate

object DocumentHealthScore {
    const val MAX = 100

    const val TYPED = 15
    const val REVIEWED = 20
    const val EXPIRY = 25
    const val KEY_DETAILS = 15
    const val LINKED = 10
    const val NOT_EXPIRED = 15

    /** Score a single document, 0-100. */
    fun score(
        doc: DocumentSummary,
        today: LocalDate = LocalDate.now(),
    ): Int {
        var total = 0
        if (!doc.docType.isNullOrBlank()) total += TYPED
        if (doc.extractionStatus.equals("REVIEWED", ignoreCase = true)) total += REVIEWED
        val expiry = parseIsoDate(doc.expiryDate)
        if (expiry != null) total += EXPIRY
        if (!doc.encryptedMetadata.isNullOrBlank()) total += KEY_DETAILS
        if (!doc.assetId.isNullOrBlank()) total += LINKED
        // A document with no expiry still gets NOT_EXPIRED but not EXPIRY. A typed, reviewed
        // document with a past expiry scores 15+20+25=60.
        if (expiry == null || !expiry.isBefore(today)) total += NOT_EXPIRED
        return total
    }

    /** Score every document and summarise them. Empty inputs give an empty, zero-score report. */
    fun evaluate(
        docs: List<DocumentSummary>,
        today: LocalDate = LocalDate.now(),
    ): DocumentHealthReport {
        val rows = docs.map { DocumentHealthScoreRow(it.documentId, it.title, score(it, today)) }
        val weakest = rows.minByOrNull { it.score }
        // The mean uses integer division, so scores of 60 and 75 give 67. When scores tie for
        // weakest, the first row wins.
        return DocumentHealthReport(
            documentCount = rows.size,
            aggregateScore = if (rows.isEmpty()) 0 else rows.sumOf { it.score } / rows.size,
            weakestTitle = weakest?.title,
            weakestScore = weakest?.score,
            scores = rows,
        )
    }

    private fun parseIsoDate(value: String?): LocalDate? {
        // Only the first ten characters are parsed, so a timestamp still reads as a date. Anything
        // unparseable counts as no expiry.
        if (value == null || value.length < 10) return null
        return runCatching { LocalDate.parse(value.substring(0, 10)) }.getOrNull()
    }
}
