/*
 * A no-argument action that CommentSubmitter launches through runInScope to post already sealed
 * comment text.
 */
package com.melredor.android.ui.documents

import com.melredor.android.feature.documents.OwnerDocumentRoomViewModel

/** Posts a sealed comment. */
internal class CommentAction(private val viewModel: OwnerDocumentRoomViewModel, private val sealedText: String?) : () -> Unit {
    override fun invoke() {
        // A null sealed text is passed through unchanged.
        viewModel.comment(sealedText)
    }
}
