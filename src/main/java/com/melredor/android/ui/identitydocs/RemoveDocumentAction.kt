/*
 * Removes one identity document: invoking it inside a coroutine scope passes that document's id to
 * the view model's remove, from suspending code.
 */
package com.melredor.android.ui.identitydocs

import com.melredor.android.feature.identitydocs.IdentityDocument
import com.melredor.android.feature.identitydocs.IdentityDocumentsViewModel

import kotlinx.coroutines.CoroutineScope

internal class RemoveDocumentAction(
    private val viewModel: IdentityDocumentsViewModel,
    private val document: IdentityDocument,
) {
    suspend operator fun CoroutineScope.invoke() {
        viewModel.remove(document.id)
    }
}
