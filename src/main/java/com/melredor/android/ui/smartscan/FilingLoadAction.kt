package com.melredor.android.ui.smartscan

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.documents.DocumentTypeDef
import com.melredor.android.feature.documents.DocumentsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Named [loadFiling] wrapper -- launches the load of the destination documents
 * and the document types into their states.
 */
internal class FilingLoadAction(
    private val scope: CoroutineScope,
    private val documents: MutableState<ApiResult<List<DocumentSummary>>>,
    private val documentsRepository: DocumentsRepository,
    private val types: MutableState<List<DocumentTypeDef>>,
) : () -> Unit {
    /**
     * Each call starts a new coroutine in scope. Nothing cancels an earlier load, so repeated
     * calls each write their own results into the documents and types states.
     */
    override fun invoke() {
        scope.launch { loadFiling(documents, documentsRepository, types) }
    }
}
