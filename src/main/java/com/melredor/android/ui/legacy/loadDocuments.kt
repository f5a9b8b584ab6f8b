/*
 * Suspends while the repository lists documents, returning that result unchanged.
 */
package com.melredor.android.ui.legacy

import com.melredor.android.feature.documents.DocumentsRepository

private suspend fun loadDocuments(documentsRepository: DocumentsRepository) =
    documentsRepository.listDocuments()
