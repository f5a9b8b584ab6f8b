/*
 * Runs a document delete off the main thread and writes the outcome into Compose state owned by
 * the caller.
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
 * Deletes a document and reloads the list + storage usage on success (otherwise surfaces the message).
 */
internal suspend fun deleteDocumentAndReload(repository: DocumentsRepository, doc: DocumentSummary, message: MutableState<String?>, result: MutableState<ApiResult<List<DocumentSummary>>?>, storageUsage: MutableState<StorageUsageResponse?>, busy: MutableState<Boolean>) {
    // Suspends on the IO dispatcher until the repository returns.
    val deleted = withContext(Dispatchers.IO) { repository.deleteDocument(doc.documentId) }
    // A failure stores its message, and any other result resets message to null.
    message.value = (deleted as? ApiResult.Failure)?.message
    if (deleted is ApiResult.Success) reload(repository, result, storageUsage)
    // Cleared only after any reload has finished.
    busy.value = false
}
