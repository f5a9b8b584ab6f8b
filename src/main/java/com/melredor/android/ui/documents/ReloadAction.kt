/*
 * Calls the view model's load inside the coroutine that ReloadRequest launches through runInScope.
 */
package com.melredor.android.ui.documents

import com.melredor.android.feature.documents.OwnerDocumentRoomViewModel

/** Reloads the room. */
internal class ReloadAction(private val viewModel: OwnerDocumentRoomViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
