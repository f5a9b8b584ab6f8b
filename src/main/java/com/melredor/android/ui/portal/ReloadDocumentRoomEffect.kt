/*
 * Reloads the document room by calling the view model's load on the IO dispatcher.
 */
package com.melredor.android.ui.portal

import com.melredor.android.feature.portal.DocumentRoomViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ReloadDocumentRoomEffect(
    private val viewModel: DocumentRoomViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // invoke suspends until load finishes, then resumes on the caller's dispatcher.
        withContext(Dispatchers.IO) {
            viewModel.load()
        }
    }
}
