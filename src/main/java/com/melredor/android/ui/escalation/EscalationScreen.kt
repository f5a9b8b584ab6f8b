/*
 * Shows a user's escalation events and lets them cancel or resolve open ones after a confirmation
 * dialog. The screen holds its own state, and the view model's onStateChange callback replaces
 * that state. Loading runs once on entry on the IO dispatcher, and retry does the same through
 * runEscalation. Tapping an action on an open event stores a decision and event pair in confirm,
 * which opens the dialog. Confirming clears the pair and runs the matching view model call on IO.
 * escalationStory turns each event into the text shown in every list.
 */
package com.melredor.android.ui.escalation

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.escalation.EscalationEvent
import com.melredor.android.feature.escalation.EscalationRepository
import com.melredor.android.feature.escalation.EscalationScreenContent
import com.melredor.android.feature.escalation.EscalationScreenState
import com.melredor.android.feature.escalation.EscalationViewModel
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun EscalationScreen(
    escalationRepository: EscalationRepository,
    onOpenNomineesDisagree: (() -> Unit)? = null,
) {
    // State starts as Loading, so the scaffold shows its loading state until the view model's
    // first callback replaces it.
    var state by remember { mutableStateOf<EscalationScreenState>(EscalationScreenState.Loading) }
    // A non-null pair makes the dialog appear. Every way out of the dialog sets this back to null,
    // which removes it.
    var confirm by remember { mutableStateOf<Pair<EscalationDecision, EscalationEvent>?>(null) }
    val scope = rememberCoroutineScope()
    // Built once and kept across recompositions; its onStateChange callback writes into state, which is
    // how every load and submit reaches this screen.
    val viewModel = remember {
        EscalationViewModel(
            historyCall = { escalationRepository.currentOwnerHistory() },
            cancelCall = { req -> escalationRepository.cancel(req) },
            resolveCall = { req -> escalationRepository.resolve(req) },
            onStateChange = { state = it },
        )
    }
    // The Unit key runs this once while the screen stays in composition. Loading runs off the main
    // thread.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // Content stays null unless the state is an EscalationScreenContent. The scaffold body then
    // draws nothing.
    val content = state as? EscalationScreenContent

    confirm?.let { pending ->
        val (decision, event) = pending
        // The id can be null. In that case the confirm button is disabled and its click does
        // nothing.
        val id = event.id
        AlertDialog(
            onDismissRequest = { confirm = null },
            title = {
                Text(
                    stringResource(
                        when (decision) {
                            EscalationDecision.Cancel -> R.string.escalations_cancel_confirm_title
                            EscalationDecision.Resolve -> R.string.escalations_resolve_confirm_title
                        },
                    ),
                )
            },
            text = {
                Text(
                    stringResource(
                        when (decision) {
                            EscalationDecision.Cancel -> R.string.escalations_cancel_confirm_body
                            EscalationDecision.Resolve -> R.string.escalations_resolve_confirm_body
                        },
                    ),
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        confirm = null
                        if (id != null) {
                            // Decision and id were captured from the pair before confirm was
                            // cleared, so the launched call still has them.
                            scope.launch {
                                withContext(Dispatchers.IO) {
                                    when (decision) {
                                        EscalationDecision.Cancel -> viewModel.cancel(id)
                                        EscalationDecision.Resolve -> viewModel.resolve(id)
                                    }
                                }
                            }
                        }
                    },
                    enabled = id != null,
                ) {
                    Text(stringResource(R.string.action_confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = { confirm = null }) {
                    Text(stringResource(R.string.action_cancel))
                }
            },
        )
    }

    MelreDorScreenScaffold(
        title = stringResource(R.string.section_escalations),
        eyebrow = stringResource(R.string.escalations_eyebrow),
        subtitle = "When your account was flagged for inheritance review, and how each was resolved.",
        state = when {
            state is EscalationScreenState.Loading -> MelreDorScreenState.Loading
            state is EscalationScreenState.Error -> {
                val err = state as EscalationScreenState.Error
                if (err.offline) {
                    MelreDorScreenState.Offline(
                        title = stringResource(R.string.state_offline_title),
                        body = stringResource(R.string.escalations_offline_body),
                        retryLabel = stringResource(R.string.action_retry),
                    )
                } else {
                    MelreDorScreenState.Error(
                        title = stringResource(R.string.section_escalations),
                        body = err.message,
                        retryLabel = stringResource(R.string.action_retry),
                        traceId = err.traceId,
                    )
                }
            }
            // The check compares against true, so a null content that is neither Loading nor Error
            // falls through to Content. The body then returns early.
            content?.isEmpty == true -> MelreDorScreenState.Empty(
                title = stringResource(R.string.escalations_empty_title),
                body = stringResource(R.string.escalations_empty_body),
            )
            else -> MelreDorScreenState.Content
        },
        onRetry = {
            scope.runEscalation { viewModel.load() }
        },
    ) {
        // This returns early when there is nothing to draw, for example when state is Error and
        // the scaffold shows its own message.
        val c = content ?: return@MelreDorScreenScaffold
        val open = c.open
        MelreDorBlockColumn {
            // The summary shows the first open event, or the first event from the history when
            // nothing is open. If both lists are empty, no summary is drawn.
            val latest = open.firstOrNull() ?: c.events.firstOrNull()
            latest?.let { event -> escalationStory(event)?.let { Text(it) } }
        }
        if (open.isNotEmpty()) {
            MelreDorSectionTitle(title = stringResource(R.string.escalations_active_section))
            MelreDorBlockColumn {
                open.forEach { event ->
                    escalationStory(event)?.let { Text(it) }
                    // Both buttons only set confirm. Nothing is sent until the dialog's confirm
                    // button is pressed.
                    TextButton(onClick = { confirm = EscalationDecision.Cancel to event }) {
                        Text(stringResource(R.string.action_cancel))
                    }
                    TextButton(onClick = { confirm = EscalationDecision.Resolve to event }) {
                        Text(stringResource(R.string.action_confirm))
                    }
                }
            }
        }
        MelreDorSectionTitle(title = stringResource(R.string.escalations_history_section))
        MelreDorBlockColumn {
            // The history lists every event, so open events appear both here and in the active
            // section above.
            c.events.forEach { event ->
                escalationStory(event)?.let { Text(it) }
            }
        }
        // The redirect link appears only when the caller passes a callback.
        onOpenNomineesDisagree?.let { open ->
            MelreDorBlockColumn {
                TextButton(onClick = open) {
                    Text(stringResource(R.string.escalations_nominees_redirect))
                }
            }
        }
    }
}

/**
 * Launches in the receiver scope and runs the block on the IO dispatcher. The returned Job lets a
 * caller wait for the work or cancel it.
 */
internal fun CoroutineScope.runEscalation(block: () -> Unit) =
    launch { withContext(Dispatchers.IO) { block() } }

@Composable
internal fun escalationStory(event: EscalationEvent): String? {
    // Lines keep a fixed order: opened, resolved, status, reason, details, then resolution notes.
    // Each null field is skipped.
    val parts = buildList {
        event.createdAt?.let { add(stringResource(R.string.escalations_opened_at, it)) }
        event.resolvedAt?.let { add(stringResource(R.string.escalations_resolved_at, it)) }
        event.status?.let(::add)
        event.reason?.let(::add)
        event.details?.let(::add)
        event.resolutionNotes?.let(::add)
    }
    // An event with only a status "OPEN" yields "OPEN". With no fields the joined text is empty,
    // and ifBlank returns null, so callers skip the Text.
    return parts.joinToString("\n").ifBlank { null }
}
