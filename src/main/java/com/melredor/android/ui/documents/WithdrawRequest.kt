/*
 * A no-argument callback bound to a single comment. It launches WithdrawAction in the screen's
 * coroutine scope through runInScope rather than calling the view model inline.
 */
package com.melredor.android.ui.documents

import com.melredor.android.feature.documents.OwnerDocumentRoomViewModel
import com.melredor.android.feature.documents.OwnerRoomCommentResponse
import kotlinx.coroutines.CoroutineScope

/** Launches a comment withdrawal in the screen's scope. */
internal class WithdrawRequest(private val viewModel: OwnerDocumentRoomViewModel, private val comment: OwnerRoomCommentResponse, private val scope: CoroutineScope) : () -> Unit {
    override fun invoke() {
        // Returns once the coroutine is launched, without waiting for the withdrawal.
        scope.runInScope(WithdrawAction(viewModel, comment))
    }
}
