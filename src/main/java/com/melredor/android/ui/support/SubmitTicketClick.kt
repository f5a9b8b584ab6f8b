/*
 * Submits the support form as a general Android ticket and sends the controller's result into
 * shared Compose state. Each click marks the form busy, clears old messages, and calls the
 * controller on the IO dispatcher inside a coroutine. A sent ticket clears the form and refreshes
 * support data. A queue-confirmation result opens the prompt that ConfirmQueueAction or
 * DismissQueueAction later close, and a failure only shows its message.
 */
package com.melredor.android.ui.support

import android.content.Context
import android.os.Build

import androidx.compose.runtime.MutableState

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.CreateTicketRequest
import com.melredor.android.feature.support.FaqEntry
import com.melredor.android.feature.support.QueuedSupportTicket
import com.melredor.android.feature.support.SupportContactConfig
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportRepository
import com.melredor.android.feature.support.SupportTicketSubmissionController
import com.melredor.android.feature.support.SupportTicketSubmissionResult
import com.melredor.android.feature.support.SystemStatus
import com.melredor.android.feature.support.TicketPage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SubmitTicketClick(
    private val scope: CoroutineScope,
    private val submitting: MutableState<Boolean>,
    private val submitMessage: MutableState<String?>,
    private val queueConfirmationMessage: MutableState<String?>,
    private val context: Context,
    private val submissionController: SupportTicketSubmissionController,
    private val subject: MutableState<String>,
    private val description: MutableState<String>,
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
        // The busy flag and the cleared messages are set before the coroutine starts, so the UI
        // reacts to the click at once.
        submitting.value = true
        submitMessage.value = null
        queueConfirmationMessage.value = null
        scope.launch {
            // Subject and description are read when the request is built inside the IO context.
            // The device info joins manufacturer and model with one space.
            val result = withContext(Dispatchers.IO) {
                submissionController.submit(
                    CreateTicketRequest(
                        type = "GENERAL",
                        subject = subject.value,
                        description = description.value,
                        deviceInfo = "${Build.MANUFACTURER} ${Build.MODEL}",
                        osVersion = Build.VERSION.RELEASE,
                        platform = "ANDROID",
                    ),
                )
            }
            // The busy flag is reset before branching, so every result, failure included, ends the
            // busy state.
            submitting.value = false
            when (result) {
                is SupportTicketSubmissionResult.Submitted -> {
                    // Shows the ticket number after a '#' sign, so 42 becomes #42. If the number
                    // is null, it shows the generic success string.
                    submitMessage.value =
                        result.ticket.ticketNumber?.let { "#$it" } ?: context.getString(R.string.support_submit_ok)
                    subject.value = ""
                    description.value = ""
                    // Re-read from the controller so the shown queue matches its state after this
                    // send.
                    queuedTickets.value = submissionController.queuedTickets()
                    // Hands the repository and every support state holder to refreshSupport, but
                    // only after a successful send.
                    refreshSupport(
                        supportRepository,
                        conversations,
                        conversationsError,
                        status,
                        contactConfig,
                        faqs,
                        tickets,
                    )
                }
                is SupportTicketSubmissionResult.QueueConfirmationRequired -> {
                    // A non-null message opens the queue prompt, which stays until the confirm or
                    // dismiss action is invoked.
                    queueConfirmationMessage.value = result.message
                    submitMessage.value = context.getString(R.string.support_queue_confirmation_title)
                }
                is SupportTicketSubmissionResult.Failed -> {
                    // The form fields are kept on failure so the user can retry.
                    submitMessage.value = result.message
                }
            }
        }
    }
}
