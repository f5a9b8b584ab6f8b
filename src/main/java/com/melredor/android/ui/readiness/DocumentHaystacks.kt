package com.melredor.android.ui.readiness

import com.melredor.android.feature.documents.DocumentSummary

/**
 * The lower-cased haystacks we detect document types against — category, doc type and title joined
 * by spaces, one per document.
 */
internal object DocumentHaystacks : (List<DocumentSummary>) -> List<String> {
    /**
     * Null fields are dropped, not joined as "null"; an all-null document gives an empty string.
     */
    override fun invoke(list: List<DocumentSummary>) =
        list.map { doc -> listOfNotNull(doc.category, doc.docType, doc.title).joinToString(" ").lowercase() }
}
