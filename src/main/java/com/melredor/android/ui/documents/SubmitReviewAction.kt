/*
 * Turns the selected decision index into a decision string and seals the draft as a note only for
 * a change request. It then launches the review call in the screen scope. The index and the draft
 * are shared state written by DecisionIndexSetter and DraftSetter.
 */
package com.melredor.android.ui.documents

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.documents.OwnerDocumentRoom
import com.melredor.android.feature.documents.OwnerDocumentRoomViewModel
import com.melredor.android.feature.portal.DocumentRoomComposer
import kotlinx.coroutines.CoroutineScope

/** Submits the selected review decision. */
internal class SubmitReviewAction(private val roomKey: ByteArray, private val decisionIndex: MutableIntState, private val draft: MutableState<String>, private val viewModel: OwnerDocumentRoomViewModel, private val scope: CoroutineScope) : () -> Unit {
    override fun invoke() {
        // The index must be a valid position in DECISIONS.
        val decision = OwnerDocumentRoom.DECISIONS[decisionIndex.intValue]
        // Only a request for changes carries the sealed draft as its note.
        val note = if (decision == "CHANGES_REQUESTED") {
            // Sealing may yield null, and the note is then sent as null. Unlike CommentSubmitter,
            // this step never clears the draft.
            DocumentRoomComposer.seal(draft.value, roomKey)
        } else {
            null
        }
        scope.runInScope(ReviewDecisionAction(viewModel, decision, note))
    }
}
