package com.melredor.android.ui.documents

import com.melredor.android.feature.documents.OwnerDocumentRoomViewModel
import kotlinx.coroutines.CoroutineScope

/** Loads the room when the screen first enters composition. */
internal class RoomLoadTask(private val viewModel: OwnerDocumentRoomViewModel) : suspend (CoroutineScope) -> Unit {
    /**
     * The receiver scope is unused; load() runs in the coroutine that invokes this task.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        viewModel.load()
    }
}
