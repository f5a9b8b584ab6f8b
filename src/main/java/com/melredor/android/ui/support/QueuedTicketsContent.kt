/*
 * Renders the support screen's queue of locally held tickets inside a column. If none are queued
 * it shows a note, and otherwise it shows one block card per ticket. The class only holds the
 * caller's MutableState handles and services. It passes those same objects, not copies, to
 * SupportQueuedTicketLambda for each ticket, so whatever that card does works against state the
 * caller owns. The instance is called like a function from composable code, and reading
 * queuedTickets there makes the list a recomposition trigger.
 */
package com.melredor.android.ui.support

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.QueuedSupportTicket
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportRepository
import com.melredor.android.feature.support.SupportTicketSubmissionController
import com.melredor.android.feature.support.SystemStatus
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorNote

import kotlinx.coroutines.CoroutineScope

/**
 * Every constructor argument is supplied by the caller and kept unchanged; the class creates no
 * state of its own and only forwards these references per ticket.
 */
internal class QueuedTicketsContent(
    private val queuedTickets: MutableState<List<QueuedSupportTicket>>,
    private val submitting: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val submitMessage: MutableState<String?>,
    private val submissionController: SupportTicketSubmissionController,
    private val context: android.content.Context,
    private val supportRepository: SupportRepository,
    private val conversations: MutableState<List<SupportConversationDto>>,
    private val conversationsError: MutableState<String?>,
    private val status: MutableState<ApiResult<SystemStatus>?>,
    private val contactConfig: MutableState<ApiResult<com.melredor.android.feature.support.SupportContactConfig>?>,
    private val faqs: MutableState<ApiResult<List<com.melredor.android.feature.support.FaqEntry>>?>,
    private val tickets: MutableState<ApiResult<com.melredor.android.feature.support.TicketPage>?>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The list is read once into a local so the empty check and the loop below work on the
        // same snapshot, and the read subscribes this composable to later changes of
        // queuedTickets.
        val queuedTicketsItems = queuedTickets.value
        // An empty queue draws only the note, so no card or per-ticket code runs at all in that
        // case.
        if (queuedTicketsItems.isEmpty()) {
            MelreDorNote(stringResource(R.string.support_queued_tickets_empty))
        } else {
            // Cards are drawn in list order, and each entry gets its own card even if two entries
            // are equal, because there is no keying or de-duplication here.
            for (queuedTicket in queuedTicketsItems) {
                MelreDorBlockCard {
                    // The trailing () invokes the constructed SupportQueuedTicketLambda at once,
                    // inside the card's content, so the ticket's UI is emitted there with this
                    // ticket and the shared state handles.
                    SupportQueuedTicketLambda(
                        ticket = queuedTicket,
                        submitting = submitting,
                        scope = scope,
                        submitMessage = submitMessage,
                        submissionController = submissionController,
                        context = context,
                        queuedTickets = queuedTickets,
                        supportRepository = supportRepository,
                        conversations = conversations,
                        conversationsError = conversationsError,
                        status = status,
                        contactConfig = contactConfig,
                        faqs = faqs,
                        tickets = tickets,
                    )()
                }
            }
        }
    }
}
