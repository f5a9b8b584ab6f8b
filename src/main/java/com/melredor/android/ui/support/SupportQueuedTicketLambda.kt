/*
 * Renders one offline-queued support ticket as a card: its subject beside a chip naming its queue
 * state, its description below, and a retry button at the end. The class only holds values; every
 * MutableState it receives belongs to the caller and is shared with other screens' code, and
 * nothing here writes to them. Calling invoke from a composition draws the card. On retry, the
 * same holders plus this ticket, passed as queued, are handed to SubmitTicketAction, so any state
 * it updates shows up wherever the caller reads those holders.
 */
package com.melredor.android.ui.support

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.offline.OfflineWriteIdempotency
import com.melredor.android.feature.support.FaqEntry
import com.melredor.android.feature.support.QueuedSupportTicket
import com.melredor.android.feature.support.SupportContactConfig
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportRepository
import com.melredor.android.feature.support.SupportTicketSubmissionController
import com.melredor.android.feature.support.SystemStatus
import com.melredor.android.feature.support.TicketPage
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.CoroutineScope

/**
 * Content for a queued offline support ticket: subject, queue state chip,
 * description and a retry button that is disabled while a submission runs.
 */
internal class SupportQueuedTicketLambda(
    private val ticket: QueuedSupportTicket,
    private val submitting: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val submitMessage: MutableState<String?>,
    private val submissionController: SupportTicketSubmissionController,
    private val context: Context,
    private val queuedTickets: MutableState<List<QueuedSupportTicket>>,
    private val supportRepository: SupportRepository,
    private val conversations: MutableState<List<SupportConversationDto>>,
    private val conversationsError: MutableState<String?>,
    private val status: MutableState<ApiResult<SystemStatus>?>,
    private val contactConfig: MutableState<ApiResult<SupportContactConfig>?>,
    private val faqs: MutableState<ApiResult<List<FaqEntry>>?>,
    private val tickets: MutableState<ApiResult<TicketPage>?>,
) {
  /**
   * Declaring invoke as an operator lets an instance be called like a composable function, for
   * example SupportQueuedTicketLambda(...)() inside another composable; it must run within a
   * composition because it emits UI and calls stringResource.
   */
  @Composable
  operator fun invoke() {
    // Padding MelreDorSpace.md surrounds the whole card, and Top with Start stacks the children
    // from the top-left corner in the order they are written below.
    Column(
      modifier = Modifier.padding(MelreDorSpace.md),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      // Keeps the subject and the chip on one line, centred vertically so a taller subject style
      // does not leave the chip sitting at the top.
      Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
      ) {
        // Because weight(1f) is the only weight in the row, the spacer and the chip are measured
        // first at their own size and the subject gets whatever width remains, which keeps the
        // chip at the far end.
        Text(
          text = ticket.request.subject,
          modifier = Modifier.weight(1f),
          color = MelreDorPalette.ink,
          style = MaterialTheme.typography.titleSmall
        )
        Spacer(modifier = Modifier.width(MelreDorSpace.s))
        // The label is chosen by comparing against NonIdempotent only, so every other idempotency
        // value, including any added later, shows the idempotent text; the tone is Orange in both
        // cases.
        MelreDorStatusChip(
          label = stringResource(if (ticket.idempotency == OfflineWriteIdempotency.NonIdempotent) {
            R.string.support_queue_non_idempotent
          } else {
            R.string.support_queue_idempotent
          }),
          tone = MelreDorTone.Orange
        )
      }
      // The gap under the heading row is xs, smaller than the m gap above the button, so the
      // description reads as part of the heading.
      Spacer(modifier = Modifier.height(MelreDorSpace.xs))
      Text(
        text = ticket.request.description,
        color = MelreDorPalette.muted,
        style = MaterialTheme.typography.bodySmall
      )
      // Spacing of MelreDorSpace.m separates the ticket text from the retry action.
      Spacer(modifier = Modifier.height(MelreDorSpace.m))
      // Reading submitting.value here makes this composable recompose when the flag changes, so
      // the button is disabled while a submission runs and re-enabled once the flag is cleared. A
      // new SubmitTicketAction is built on each recomposition with the current ticket and the same
      // state holders this class was given.
      MelreDorButton(
        label = stringResource(R.string.action_retry),
        onClick = SubmitTicketAction(
          scope = scope,
          submitting = submitting,
          submitMessage = submitMessage,
          submissionController = submissionController,
          context = context,
          queued = ticket,
          queuedTickets = queuedTickets,
          supportRepository = supportRepository,
          conversations = conversations,
          conversationsError = conversationsError,
          status = status,
          contactConfig = contactConfig,
          faqs = faqs,
          tickets = tickets
        ),
        variant = MelreDorButtonVariant.Secondary,
        enabled = !submitting.value
      )
    }
  }
}
