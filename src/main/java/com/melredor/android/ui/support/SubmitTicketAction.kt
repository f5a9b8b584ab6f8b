/*
 * Retries one queued support ticket when invoked. It flags the retry as in progress and clears the
 * old message on the caller's thread, then runs the retry on the IO dispatcher. Back in the
 * scope's context, it clears the flag and reloads the queue list from the controller. On success
 * it shows the ticket number and refreshes the support screen's data; a failure shows its message.
 * Any other result leaves the message cleared.
 */
package com.melredor.android.ui.support

import android.content.Context
import androidx.compose.runtime.MutableState
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.FaqEntry
import com.melredor.android.feature.support.QueuedSupportTicket
import com.melredor.android.feature.support.SupportContactConfig
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportRepository
import com.melredor.android.feature.support.SupportTicketRetryResult
import com.melredor.android.feature.support.SupportTicketSubmissionController
import com.melredor.android.feature.support.SystemStatus
import com.melredor.android.feature.support.TicketPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the single queued ticket to retry plus the screen states the outcome writes; the
 * repository and the last six states are only passed on for the refresh after a success.
 */
internal class SubmitTicketAction(
    private val scope: CoroutineScope,
    private val submitting: MutableState<Boolean>,
    private val submitMessage: MutableState<String?>,
    private val submissionController: SupportTicketSubmissionController,
    private val context: Context,
    private val queued: QueuedSupportTicket,
    private val queuedTickets: MutableState<List<QueuedSupportTicket>>,
    private val supportRepository: SupportRepository,
    private val conversations: MutableState<List<SupportConversationDto>>,
    private val conversationsError: MutableState<String?>,
    private val status: MutableState<ApiResult<SystemStatus>?>,
    private val contactConfig: MutableState<ApiResult<SupportContactConfig>?>,
    private val faqs: MutableState<ApiResult<List<FaqEntry>>?>,
    private val tickets: MutableState<ApiResult<TicketPage>?>,
) : () -> Unit {
    override fun invoke() {
        // Both are set before launching so the UI shows the pending retry and no stale outcome
        // message sits beside it.
        submitting.value = true
        submitMessage.value = null
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                // Only the controller call runs on the IO dispatcher; every state write below
                // happens after withContext returns, in the scope's own context.
                submissionController.retryQueuedTicket(queued.queueId)
            }
            submitting.value = false
            // The queue list is reread whatever the result, so the shown list follows the
            // controller after this retry.
            queuedTickets.value = submissionController.queuedTickets()
            when (result) {
                is SupportTicketRetryResult.Submitted -> {
                    // Example: ticket number 42 gives "#42"; a null number falls back to the
                    // localized success string.
                    submitMessage.value = result.ticket.ticketNumber?.let { "#$it" }
                        ?: context.getString(R.string.support_submit_ok)
                    // Only a successful submission triggers the reload of the support data states.
                    refreshSupport(supportRepository, conversations, conversationsError, status, contactConfig, faqs, tickets)
                }

                is SupportTicketRetryResult.Failed -> submitMessage.value = result.message
                else -> Unit
            }
        }
    }
}
