/*
 * Withdraws one comment inside the coroutine that WithdrawRequest launches. Only the held comment
 * response's id is sent.
 */
package com.melredor.android.ui.documents

import com.melredor.android.feature.documents.OwnerDocumentRoomViewModel
import com.melredor.android.feature.documents.OwnerRoomCommentResponse

/** Withdraws a comment. */
internal class WithdrawAction(private val viewModel: OwnerDocumentRoomViewModel, private val comment: OwnerRoomCommentResponse) : () -> Unit {
    override fun invoke() {
        viewModel.withdraw(comment.commentId)
    }
}
