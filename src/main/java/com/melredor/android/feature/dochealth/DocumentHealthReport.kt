package com.melredor.android.feature.dochealth

/**
 * The weakest fields are null only when there are no documents.
 */
data class DocumentHealthReport(
    val documentCount: Int,
    /** Mean of the per-document scores, 0-100. */
    val aggregateScore: Int,
    /** Title of the lowest-scored document, if any. */
    val weakestTitle: String?,
    val weakestScore: Int?,
    val scores: List<DocumentHealthScoreRow>,
)
