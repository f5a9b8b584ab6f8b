package com.melredor.android.ui.smartscan

import com.melredor.android.feature.documents.DocumentSummary

/**
 * Named selector -- labels a document by its [DocumentSummary.title].
 */
internal object DocumentTitleSelector : (DocumentSummary) -> CharSequence {
    /**
     * Returns the title unchanged, with no fallback for an empty title.
     */
    override fun invoke(it: DocumentSummary): CharSequence = it.title
}
