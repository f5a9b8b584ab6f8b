package com.melredor.android.ui.releaserequest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.releaserequest.ReleaseRequestView
import com.melredor.android.feature.releaserequest.ReleaseRequests
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorProgressBar
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

private const val SECONDS_PER_HOUR = 3600L

/**
 * Renders one release request: status, the nominee quorum, the cooling-off clock, who has voted,
 * and the vote actions for whoever may act.
 */
@Composable
fun ReleaseRequestCard(
    request: ReleaseRequestView,
    working: Boolean,
    onVote: ((decision: String, note: String) -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
) {
    // The draft note is keyed by request id, so it is cleared when this card is reused for a
    // different request. It is not cleared after a vote on the same request.
    var note by remember(request.id) { mutableStateOf("") }
    MelreDorBlockCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                Text(
                    request.requestedBy?.displayName?.let {
                        stringResource(R.string.release_request_opened_by, it)
                    } ?: stringResource(R.string.release_request_opened),
                    style = MaterialTheme.typography.titleSmall,
                    color = MelreDorPalette.ink,
                    modifier = Modifier.weight(1f),
                )
                MelreDorStatusChip(label = statusLabel(request.status), tone = tone(request.status))
            }
            // A reason that is null, empty or only whitespace is not shown.
            request.reason?.takeIf { it.isNotBlank() }?.let {
                Text(it, style = MaterialTheme.typography.bodyMedium, color = MelreDorPalette.text)
            }
            MelreDorProgressBar(
                progress =
                    if (request.approvalThreshold > 0) {
                        request.approvals.toFloat() / request.approvalThreshold
                    } else {
                        0f
                    },
            )
            MelreDorKeyValueCard(
                rows =
                    buildList {
                        add(
                            stringResource(R.string.release_request_quorum) to
                                stringResource(
                                    R.string.release_request_quorum_value,
                                    request.approvals,
                                    request.approvalThreshold,
                                    request.totalNominees,
                                ),
                        )
                        // The declines row is left out when there are none, so zero declines is
                        // never shown.
                        if (request.declines > 0) {
                            add(
                                stringResource(R.string.release_request_declines) to
                                    request.declines.toString(),
                            )
                        }
                        request.requestedAt?.let {
                            add(stringResource(R.string.release_request_opened_at) to it)
                        }
                    },
            )

            // The cooling-off banner depends only on status. If the remaining seconds are null, it
            // shows a body without a time.
            if (ReleaseRequests.isCoolingOff(request.status)) {
                MelreDorBanner(
                    title = stringResource(R.string.release_request_cooling_title),
                    body =
                        request.coolingOffSecondsRemaining?.let { seconds ->
                            stringResource(R.string.release_request_cooling_body, hoursLeft(seconds))
                        } ?: stringResource(R.string.release_request_cooling_body_unknown),
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.CLOCK,
                )
            }

            if (request.votes.isNotEmpty()) {
                MelreDorKeyValueCard(
                    title = stringResource(R.string.release_request_votes_title),
                    rows =
                        request.votes.map { vote ->
                            (
                                vote.displayName
                                    ?: stringResource(R.string.release_request_a_nominee)
                            ) to decisionLabel(vote.decision)
                        },
                )
            }

            // Both branches need onVote, so a card with no onVote shows neither the vote form nor
            // the "you voted" banner. When canVote is true, the form takes priority over the
            // banner.
            if (onVote != null && request.canVote) {
                MelreDorField(
                    label = stringResource(R.string.release_request_note_label),
                    value = note,
                    onValueChange = { note = it },
                    helper = stringResource(R.string.release_request_note_helper),
                    enabled = !working,
                    leadingIcon = MelreDorIcon.CHAT,
                )
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    MelreDorButton(
                        label = stringResource(R.string.release_request_approve),
                        onClick = { onVote("APPROVE", note) },
                        enabled = !working,
                        modifier = Modifier.weight(1f),
                    )
                    Spacer(Modifier.width(MelreDorSpace.m))
                    MelreDorButton(
                        label = stringResource(R.string.release_request_decline),
                        onClick = { onVote("DECLINE", note) },
                        enabled = !working,
                        variant = MelreDorButtonVariant.Secondary,
                        modifier = Modifier.weight(1f),
                    )
                }
            } else if (onVote != null && request.myVote != null) {
                MelreDorBanner(
                    title = stringResource(
                        R.string.release_request_you_voted,
                        decisionLabel(request.myVote),
                    ),
                    tone = MelreDorTone.Gray,
                    icon = MelreDorIcon.CHECK,
                )
            }

            // The veto button does not depend on the vote state, so it can appear alongside the
            // vote form or the "you voted" banner.
            if (onCancel != null && request.canCancel) {
                MelreDorButton(
                    label = stringResource(R.string.release_request_veto),
                    onClick = onCancel,
                    enabled = !working,
                    variant = MelreDorButtonVariant.Danger,
                )
            }
        }
    }
}

/**
 * Integer division rounds down, so 5399 seconds shows as 1 hour and anything under an hour shows
 * as 0. A negative remainder is clamped to 0.
 */
private fun hoursLeft(seconds: Long): Long = (seconds / SECONDS_PER_HOUR).coerceAtLeast(0)

@Composable
private fun statusLabel(status: String?): String =
    when (status) {
        "PENDING" -> stringResource(R.string.release_status_pending)
        "COOLING_OFF" -> stringResource(R.string.release_status_cooling)
        "RELEASED" -> stringResource(R.string.release_status_released)
        "CANCELLED" -> stringResource(R.string.release_status_cancelled)
        "DECLINED" -> stringResource(R.string.release_status_declined)
        "EXPIRED" -> stringResource(R.string.release_status_expired)
        null -> stringResource(R.string.value_unknown)
        else -> status
    }

/**
 * This is not composable because it returns no string. Every status without its own colour,
 * including null, falls back to gray.
 */
private fun tone(status: String?): MelreDorTone =
    when (status) {
        "PENDING" -> MelreDorTone.Blue
        "COOLING_OFF" -> MelreDorTone.Orange
        "RELEASED" -> MelreDorTone.Green
        "CANCELLED", "DECLINED", "EXPIRED" ->
            MelreDorTone.Gray
        else -> MelreDorTone.Gray
    }

@Composable
private fun decisionLabel(decision: String?): String =
    when (decision) {
        "APPROVE" -> stringResource(R.string.release_request_approved)
        "DECLINE" -> stringResource(R.string.release_request_declined_label)
        else -> stringResource(R.string.release_request_no_vote)
    }
