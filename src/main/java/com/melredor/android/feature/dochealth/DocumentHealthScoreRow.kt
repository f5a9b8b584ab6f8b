/*
 * Pairs one document's id and title with its computed score.
 */
package com.melredor.android.feature.dochealth

data class DocumentHealthScoreRow(
    val documentId: String,
    val title: String,
    val score: Int,
)
