/*
 * Keeps one support ticket's card state in remembered Compose state and refreshes it from
 * SupportRepository. Posting a comment runs the repository call on the IO dispatcher inside the
 * composition's coroutine scope. On success it clears the draft and reloads the ticket, then its
 * comments, then its attachments. Each result holder stays null until its first load.
 */
package com.melredor.android.ui.support

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.CreateCommentRequest
import com.melredor.android.feature.support.SupportAttachment
import com.melredor.android.feature.support.SupportComment
import com.melredor.android.feature.support.SupportRepository
import com.melredor.android.feature.support.SupportTicket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun TicketCard(
    ticket: SupportTicket,
    email: String,
    supportRepository: SupportRepository,
    context: Context,
) {
    // Coroutines launched in this scope are cancelled when the card leaves the composition.
    val scope: CoroutineScope = rememberCoroutineScope()

    var expanded by remember { mutableStateOf(false) }
    var detail by remember { mutableStateOf<ApiResult<SupportTicket>?>(null) }
    var comments by remember { mutableStateOf<ApiResult<List<SupportComment>>?>(null) }
    var attachments by remember { mutableStateOf<ApiResult<List<SupportAttachment>>?>(null) }
    var uploading by remember { mutableStateOf(false) }
    var postingComment by remember { mutableStateOf(false) }
    var commentDraft by remember { mutableStateOf("") }
    var uploadError by remember { mutableStateOf<String?>(null) }
    var commentError by remember { mutableStateOf<String?>(null) }

    // Uses the id from the loaded detail when getOrNull yields one, otherwise the card's own
    // ticket id; recomputed on every recomposition.
    val ticketId = detail?.getOrNull()?.id ?: ticket.id

    // Loads the ticket, then its comments, then its attachments, each off the main thread.
    suspend fun reload(ticketId: String?) {
        // A null id returns early and leaves all three results unchanged.
        if (ticketId == null) return
        detail = withContext(Dispatchers.IO) { supportRepository.getTicket(ticketId) }
        comments = withContext(Dispatchers.IO) { supportRepository.ticketComments(ticketId) }
        attachments = withContext(Dispatchers.IO) { supportRepository.ticketAttachments(ticketId) }
    }

    fun postComment() {
        // Empty or whitespace-only drafts are ignored, and no request is sent.
        if (ticketId == null || commentDraft.isBlank()) return
        postingComment = true
        commentError = null
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                supportRepository.createTicketComment(
                    ticketId,
                    CreateCommentRequest(comment = commentDraft.trim())
                )
            }
            // Reset before the result is examined, so the flag clears whether the post succeeded
            // or failed.
            postingComment = false
            // A Failure stores its message in commentError; any other non-success result leaves
            // the draft and the error as they are.
            when (result) {
                is ApiResult.Success -> {
                    commentDraft = ""
                    // Runs in the same launched coroutine, so the reload starts only after a
                    // successful post.
                    reload(ticketId)
                }
                is ApiResult.Failure -> commentError = result.message
                else -> Unit
            }
        }
    }

}
