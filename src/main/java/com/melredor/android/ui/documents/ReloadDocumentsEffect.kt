/*
 * Wraps a document reload as a suspending function object. It hands the repository to the
 * package's reload function along with the state holders for the list result and the storage
 * usage.
 */
package com.melredor.android.ui.documents

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.documents.StorageUsageResponse

import kotlinx.coroutines.CoroutineScope

class ReloadDocumentsEffect(
    private val documentsRepository: DocumentsRepository,
    private val result: MutableState<ApiResult<List<DocumentSummary>>?>,
    private val storageUsage: MutableState<StorageUsageResponse?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The scope is not passed on, so reload runs in the caller's coroutine.
        reload(documentsRepository, result, storageUsage)
    }
}
