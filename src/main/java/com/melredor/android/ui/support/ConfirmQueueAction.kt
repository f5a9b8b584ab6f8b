/*
 * Works as a no-argument UI action that asks the submission controller to queue the ticket waiting
 * for confirmation. It then copies the result into shared Compose state.
 */
package com.melredor.android.ui.support

import android.content.Context

import androidx.compose.runtime.MutableState

import com.melredor.android.R
import com.melredor.android.feature.support.QueuedSupportTicket
import com.melredor.android.feature.support.SupportTicketSubmissionController

internal class ConfirmQueueAction(
    private val submissionController: SupportTicketSubmissionController,
    private val context: Context,
    private val queueConfirmationMessage: MutableState<String?>,
    private val queuedTickets: MutableState<List<QueuedSupportTicket>>,
    private val submitMessage: MutableState<String?>,
    private val subject: MutableState<String>,
    private val description: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val queued = submissionController.confirmQueueingPendingTicket()
        // The prompt is hidden whether or not queueing succeeded, and the visible queue list is
        // then re-read from the controller.
        queueConfirmationMessage.value = null
        queuedTickets.value = submissionController.queuedTickets()
        // A null result from the controller picks the failure string. Otherwise the confirmation
        // string names the queued request's subject.
        submitMessage.value = queued?.let { context.getString(R.string.support_queue_confirmed, it.request.subject) }
            ?: context.getString(R.string.support_queue_failed)
        // The form fields are cleared only when queueing worked, so a failure leaves the user's
        // text in place.
        if (queued != null) {
            subject.value = ""
            description.value = ""
        }
    }
}
