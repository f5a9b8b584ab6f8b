package com.melredor.android.ui.support

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.QueuedSupportTicket
import com.melredor.android.feature.support.SupportTicketSubmissionController
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.launch

// The submit section: the subject + description fields, the main submit button
// (with its enabled/loading state), plus the submit message / queue-confirmation
// block shown under them.
@Suppress("ComposableLambdaParameterNaming", "ComposableLambdaParameterPosition")
@Composable
internal fun ColumnScope.SupportScreensubmitBlock(
    subjectState: androidx.compose.runtime.MutableState<String>,
    descriptionState: androidx.compose.runtime.MutableState<String>,
    submittingState: androidx.compose.runtime.MutableState<Boolean>,
    scope: kotlinx.coroutines.CoroutineScope,
    submitMessageState: androidx.compose.runtime.MutableState<String?>,
    queueConfirmationMessageState: androidx.compose.runtime.MutableState<String?>,
    context: android.content.Context,
    submissionController: SupportTicketSubmissionController,
    queuedTicketsState: androidx.compose.runtime.MutableState<List<com.melredor.android.feature.support.QueuedSupportTicket>>,
    supportRepository: com.melredor.android.feature.support.SupportRepository,
    conversationsState: androidx.compose.runtime.MutableState<List<com.melredor.android.feature.support.SupportConversationDto>>,
    conversationsErrorState: androidx.compose.runtime.MutableState<String?>,
    statusState: androidx.compose.runtime.MutableState<com.melredor.android.core.network.ApiResult<com.melredor.android.feature.support.SystemStatus>?>,
    contactConfigState: androidx.compose.runtime.MutableState<com.melredor.android.core.network.ApiResult<com.melredor.android.feature.support.SupportContactConfig>?>,
    faqsState: androidx.compose.runtime.MutableState<com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.support.FaqEntry>>?>,
    ticketsState: androidx.compose.runtime.MutableState<com.melredor.android.core.network.ApiResult<com.melredor.android.feature.support.TicketPage>?>,
) {
    var subject by subjectState
    var description by descriptionState
    var submitting by submittingState
    var submitMessage by submitMessageState
    var queueConfirmationMessage by queueConfirmationMessageState
    var queuedTickets by queuedTicketsState

    // Blocks a second tap while a submit is in flight, and blocks blank or whitespace-only subject
    // and description.
    val canSubmit = !submitting &&
        subject.isNotBlank() &&
        description.isNotBlank()

    MelreDorField(
        label = stringResource(R.string.support_subject_label),
        value = subject,
        onValueChange = { subject = it },
        modifier = Modifier.testTag("support.ticket.subject"),
        singleLine = true,
    )

    MelreDorField(
        label = stringResource(R.string.support_description_label),
        value = description,
        onValueChange = { description = it },
        modifier = Modifier.testTag("support.ticket.description"),
        helper = stringResource(R.string.support_description_helper),
        singleLine = true,
    )

    MelreDorButton(
        text = stringResource(R.string.support_submit),
        onClick = {
            submitting = true
            submitMessage = null
            scope.launch {
                // The queue is used only when the controller asks for it and can also accept an
                // entry. Otherwise the ticket goes straight to createTicket.
                val queueAvailable = if (submissionController.shouldUseQueue()) {
                    submissionController.canQueue()
                } else {
                    false
                }
                val result = when {
                    queueAvailable -> {
                        // Each queued entry gets a fresh random id and its creation time. Subject
                        // and description are trimmed before storing.
                        val queued = QueuedSupportTicket(
                            id = java.util.UUID.randomUUID().toString(),
                            subject = subject.trim(),
                            description = description.trim(),
                            createdAtEpochMillis = System.currentTimeMillis(),
                        )
                        val queueResult = submissionController.queue(queued)
                        // The visible queue list is re-read only after a successful enqueue, so a
                        // failed enqueue leaves it unchanged.
                        if (queueResult.isSuccess) {
                            queuedTickets = submissionController.list()
                        }
                        // A successful enqueue shows the pending "ticket queued" copy, not a
                        // server reply.
                        queueResult.map {
                            PendingCopy.get(context, PendingCopyKey.TICKET_QUEUED)
                        }
                    }
                    else -> supportRepository.createTicket(
                        subject = subject,
                        description = description,
                        attachments = emptyList(),
                    )
                }
                // The loading state clears on both paths before the outcome message is set.
                submitting = false
                // Success empties both fields and hides any queue confirmation. A deferred-queued
                // error instead opens the confirmation block, and every failure shows its safe
                // message.
                submitMessage = result.fold(
                    onSuccess = {
                        subject = ""
                        description = ""
                        queueConfirmationMessage = null
                        it
                    },
                    onFailure = {
                        if (it is ApiResult.Error && it.isDeferredQueued) {
                            // The error text is passed through oneLine() before it fills the
                            // confirmation body.
                            queueConfirmationMessage = it.message.oneLine()
                        }
                        it.toSafeMessage(context)
                    },
                )
            }
        },
        modifier = Modifier.testTag("support.ticket.submit"),
        enabled = canSubmit,
        isLoading = submitting,
    )

    // The outcome note stays until the next submit clears it.
    submitMessage?.let { MelreDorNote(text = it) }

    // This block shows only while a deferred-queue message is set. Both buttons below hide it.
    queueConfirmationMessage?.let { queued ->
        MelreDorNote(
            text = stringResource(R.string.support_queue_confirmation_body, queued),
            title = stringResource(R.string.support_queue_confirmation_title),
            tone = MelreDorTone.Orange,
        )
        // Confirming re-reads the queue and shows the same queued copy as a direct enqueue.
        MelreDorButton(
            text = stringResource(R.string.support_queue_action),
            onClick = {
                queueConfirmationMessage = null
                queuedTickets = submissionController.list()
                submitMessage = PendingCopy.get(context, PendingCopyKey.TICKET_QUEUED)
            },
        )
        // Cancel only hides the confirmation. It leaves the queue list and the outcome message as
        // they are.
        MelreDorButton(
            text = stringResource(R.string.action_cancel),
            onClick = {
                queueConfirmationMessage = null
            },
            variant = MelreDorButtonVariant.Secondary,
        )
    }
}
