/*
 * Renders the new-ticket form inside a ColumnScope: two text fields bound to caller-owned states,
 * a submit button, and the notes shown beneath it. The caller passes in all state as
 * MutableStates, so the block keeps nothing of its own across recompositions. The submit click
 * gets the controller, the repository and every list and result state so it can update them after
 * a send. The confirmation section appears only while queueConfirmationMessageState is non-null,
 * and both of its buttons act on that pending ticket.
 */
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
    // Reading through delegates makes this block recompose whenever any of these states changes,
    // which keeps canSubmit, the button's loading state and the notes up to date.
    val subject by subjectState
    val description by descriptionState
    val submitting by submittingState
    val submitMessage by submitMessageState
    val queueConfirmationMessage by queueConfirmationMessageState

    // Submitting is blocked while a send is in flight and whenever either field is blank.
    // Whitespace-only text counts as blank, so a subject of "  " gives false whatever the
    // description is.
    val canSubmit = !submitting &&
        subject.isNotBlank() &&
        description.isNotBlank()

    // UI tests look up these testTag values, so renaming a tag breaks those tests.
    MelreDorField(
        label = stringResource(R.string.support_subject_label),
        value = subject,
        onValueChange = SubjectChange(subjectState),
        modifier = Modifier.testTag("support.ticket.subject"),
        singleLine = true,
    )

    // singleLine = false lets the description wrap over several lines, with helper text shown
    // below the field.
    MelreDorField(
        label = stringResource(R.string.support_description_label),
        value = description,
        onValueChange = DescriptionChange(descriptionState),
        modifier = Modifier.testTag("support.ticket.description"),
        helper = stringResource(R.string.support_description_helper),
        singleLine = false,
    )

    // The controller submits the ticket. Success empties both fields and re-reads the queue; an
    // offline failure opens the queue confirmation block below, and every failure shows its
    // message.
    MelreDorButton(
        label = stringResource(R.string.support_submit),
        onClick = SubmitTicketClick(
            scope = scope,
            submitting = submittingState,
            submitMessage = submitMessageState,
            queueConfirmationMessage = queueConfirmationMessageState,
            context = context,
            submissionController = submissionController,
            subject = subjectState,
            description = descriptionState,
            queuedTickets = queuedTicketsState,
            supportRepository = supportRepository,
            conversations = conversationsState,
            conversationsError = conversationsErrorState,
            status = statusState,
            contactConfig = contactConfigState,
            faqs = faqsState,
            tickets = ticketsState,
        ),
        modifier = Modifier.testTag("support.ticket.submit"),
        enabled = canSubmit,
        loading = submitting,
    )

    // The outcome of a submit or queue action stays visible until some handler sets this state
    // back to null.
    submitMessage?.let { MelreDorNote(body = it) }

    // queued is the non-null message, and it fills the format argument of the confirmation body
    // string.
    queueConfirmationMessage?.let { queued ->
        MelreDorNote(
            body = stringResource(R.string.support_queue_confirmation_body, queued),
            title = stringResource(R.string.support_queue_confirmation_title),
            tone = MelreDorTone.Orange,
        )
        // Confirming queues the pending ticket, re-reads the queue and reports the outcome.
        MelreDorButton(
            label = stringResource(R.string.support_queue_action),
            onClick = ConfirmQueueAction(
                submissionController,
                context,
                queueConfirmationMessageState,
                queuedTicketsState,
                submitMessageState,
                subjectState,
                descriptionState,
            ),
        )
        // Cancel only drops the pending ticket and hides the confirmation. It leaves the queue list
        // and the outcome message as they are.
        MelreDorButton(
            label = stringResource(R.string.action_cancel),
            onClick = DismissQueueAction(submissionController, queueConfirmationMessageState),
            variant = MelreDorButtonVariant.Secondary,
        )
    }
}
