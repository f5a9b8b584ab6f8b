/*
 * Groups document summaries under one content fingerprint; the document list defaults to empty.
 */
package com.melredor.android.feature.documents

data class DocumentDuplicateGroup(
    val contentFingerprint: String,
    val documents: List<DocumentSummary> = emptyList()
)
