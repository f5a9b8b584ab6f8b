/*
 * Archives one document on the IO dispatcher, then reports the outcome through Compose state
 * holders owned by the caller, reloading the list only when the archive call succeeded.
 */
package com.melredor.android.ui.documents

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.documents.StorageUsageResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Archives [doc], reloads the document list on success and clears [busy].
 */
internal suspend fun archiveDocument(
    documentsRepository: DocumentsRepository,
    doc: DocumentSummary,
    message: MutableState<String?>,
    result: MutableState<ApiResult<List<DocumentSummary>>?>,
    storageUsage: MutableState<StorageUsageResponse?>,
    busy: MutableState<Boolean>,
) {
    val archived = withContext(Dispatchers.IO) { documentsRepository.archive(doc.documentId) }
    // A success or any non-Failure result writes null here, so an error left from an earlier
    // action is cleared.
    message.value = (archived as? ApiResult.Failure)?.message
    if (archived is ApiResult.Success) reload(documentsRepository, result, storageUsage)
    // Reset only after the reload call returns, so the busy flag covers both steps.
    busy.value = false
}
