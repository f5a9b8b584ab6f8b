package com.melredor.android.ui.documents

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.documents.OwnerDocumentRoomViewModel
import com.melredor.android.feature.portal.DocumentRoomComposer
import kotlinx.coroutines.CoroutineScope

/** Seals the draft with the room key and posts it as a comment. */
internal class CommentSubmitter(private val roomKey: ByteArray, private val draft: MutableState<String>, private val viewModel: OwnerDocumentRoomViewModel, private val scope: CoroutineScope) : () -> Unit {
    override fun invoke() {
        // Sealing runs on the caller's thread before any coroutine starts, using the draft as it
        // is now.
        val sealedText = DocumentRoomComposer.seal(draft.value, roomKey)
        // A null result is still posted.
        scope.runInScope(CommentAction(viewModel, sealedText))
        // The draft is only cleared once it could be sealed.
        sealedText?.let { _ ->
            draft.value = ""
        }
    }
}
