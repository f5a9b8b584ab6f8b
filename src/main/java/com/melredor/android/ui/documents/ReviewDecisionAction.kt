package com.melredor.android.ui.documents

import com.melredor.android.feature.documents.OwnerDocumentRoomViewModel

/** Sends the chosen review decision with its optional sealed note. */
internal class ReviewDecisionAction(private val viewModel: OwnerDocumentRoomViewModel, private val decision: String, private val note: String?) : () -> Unit {
    /**
     * The note is passed through unchanged, so a null note reaches review() as null.
     */
    override fun invoke() {
        viewModel.review(decision, note)
    }
}
