/*
 * Fetches the memory documents off the main thread and publishes the result into state that the
 * caller owns.
 */
package com.melredor.android.ui.memories

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.documents.DocumentsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class ReloadDocumentsEffect(
    private val documentsRepository: DocumentsRepository,
    private val loaded: MutableState<ApiResult<List<DocumentSummary>>?>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The repository call runs on the IO dispatcher and suspends the caller until it returns.
        // The old value, possibly null, stays visible until the new ApiResult replaces it.
        loaded.value = withContext(Dispatchers.IO) { documentsRepository.listMemories() }
    }
}
