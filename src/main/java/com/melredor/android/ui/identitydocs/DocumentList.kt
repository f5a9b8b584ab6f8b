/*
 * Draws one row per document from a Content state and, when a row's delete fires, launches the
 * removal action for that document on the IO dispatcher.
 */
package com.melredor.android.ui.identitydocs

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.feature.identitydocs.IdentityDocumentsState
import com.melredor.android.feature.identitydocs.IdentityDocumentsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
private fun ColumnScope.DocumentList(
    state: IdentityDocumentsState,
    scope: CoroutineScope,
    viewModel: IdentityDocumentsViewModel,
) {
    // Callers must pass a Content state, because any other state makes this cast throw
    // ClassCastException.
    val content = state as IdentityDocumentsState.Content
    content.documents.forEach { document ->
        DocumentRow(document = document, onDelete = {
            scope.launch {
                // Runs the removal off the main thread, and launch returns at once, so the delete
                // handler does not block.
                withContext(Dispatchers.IO) {
                    with(RemoveDocumentAction(viewModel, document)) { invoke() }
                }
            }
        })
    }
}
