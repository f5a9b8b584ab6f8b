/*
 * Wraps postTicketComment in a no-argument callback, so a button can post a comment on one ticket
 * without holding the screen's state. The caller owns the draft, posting flag, error text and the
 * detail, comments and attachments results. This class only keeps those references, the repository
 * and the scope, and passes them on.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult

internal class PostCommentAction(
    private val ticketId: String,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val commentDraftState: MutableState<String>,
    private val postingCommentState: MutableState<Boolean>,
    private val commentErrorState: MutableState<String?>,
    private val supportRepository: com.melredor.android.feature.support.SupportRepository,
    private val detailState: MutableState<ApiResult<com.melredor.android.feature.support.SupportTicket>?>,
    private val commentsState: MutableState<ApiResult<List<com.melredor.android.feature.support.SupportComment>>?>,
    private val attachmentsState: MutableState<ApiResult<List<com.melredor.android.feature.support.SupportAttachment>>?>,
) : () -> Unit {
    /**
     * Every click forwards the same captured references, so anything postTicketComment writes ends
     * up in the caller's states.
     */
    override fun invoke() {
        postTicketComment(
            ticketId = ticketId,
            scope = scope,
            commentDraftState = commentDraftState,
            postingCommentState = postingCommentState,
            commentErrorState = commentErrorState,
            supportRepository = supportRepository,
            detailState = detailState,
            commentsState = commentsState,
            attachmentsState = attachmentsState,
        )
    }
}
