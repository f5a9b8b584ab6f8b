/*
 * Fetches documents, scores them against the injected today date, and reports each state through
 * both the state property and onStateChange. load emits Loading first, so callers see it before
 * Content or Error.
 */
package com.melredor.android.feature.dochealth

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.documents.DocumentSummary
import java.time.LocalDate

internal class DocumentHealthViewModel(
    private val documentsCall: () -> ApiResult<List<DocumentSummary>>,
    private val today: () -> LocalDate = { LocalDate.now() },
    private val onStateChange: (DocumentHealthState) -> Unit = {},
) {
    // Starts as Loading before any load call.
    var state: DocumentHealthState = DocumentHealthState.Loading
        private set

    fun load() {
        emit(DocumentHealthState.Loading)
        when (val result = documentsCall()) {
            is ApiResult.Success ->
                emit(DocumentHealthState.Content(DocumentHealthScore.evaluate(result.value, today())))

            is ApiResult.Failure -> emit(DocumentHealthState.Error(result.message))
        }
    }

    private fun emit(next: DocumentHealthState) {
        state = next
        onStateChange(next)
    }
}
