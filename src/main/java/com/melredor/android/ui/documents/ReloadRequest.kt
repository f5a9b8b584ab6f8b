package com.melredor.android.ui.documents

import com.melredor.android.feature.documents.OwnerDocumentRoomViewModel
import kotlinx.coroutines.CoroutineScope

/** Launches a room reload in the screen's scope. */
internal class ReloadRequest(private val viewModel: OwnerDocumentRoomViewModel, private val scope: CoroutineScope) : () -> Unit {
    /**
     * Returns at once; the reload runs later, in a coroutine launched in scope.
     */
    override fun invoke() {
        scope.runInScope(ReloadAction(viewModel))
    }
}
