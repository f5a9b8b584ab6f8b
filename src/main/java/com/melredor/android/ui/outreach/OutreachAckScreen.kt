/*
 * Shows a screen where the recipient of an outreach, identified by a token, acknowledges it by
 * accepting or declining. The screen keeps an OutreachAckState in Compose state. The view model
 * receives lambdas that fetch the view and send a response through the repository for that token,
 * plus a setter that writes back into that state, so the UI recomposes from whatever the view
 * model publishes. The first load, retry and both answers all run on the IO dispatcher, and the
 * scaffold's loading, offline, error or content mode is derived from the current state.
 */
package com.melredor.android.ui.outreach

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.outreach.OutreachAckRepository
import com.melredor.android.feature.outreach.OutreachAckState
import com.melredor.android.feature.outreach.OutreachAckViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun OutreachAckScreen(repository: OutreachAckRepository, token: String) {
    // Starts as Loading so the scaffold shows its loading mode until the view model publishes its
    // first state through the setter lambda.
    var state by remember { mutableStateOf<OutreachAckState>(OutreachAckState.Loading) }
    val scope = rememberCoroutineScope()
    // Keyed on token, so a new token builds a new view model whose lambdas capture that token.
    // Otherwise the same instance survives recompositions, and the third lambda is its only way
    // back into the screen's state.
    val viewModel = remember(token) {
        OutreachAckViewModel(
            { repository.view(token) },
            { accept -> repository.respond(token, accept) },
            { state = it },
        )
    }
    // Also keyed on token, so loading runs once per token; Compose cancels this coroutine when the
    // token changes or the screen leaves composition.
    LaunchedEffect(token) {
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // The safe cast gives null for Loading and Invalid, so the body below draws nothing then and
    // only the scaffold's state mode is visible.
    val content = state as? OutreachAckState.Content
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.outreach_ack_eyebrow),
        title = stringResource(R.string.outreach_ack_title),
        subtitle = "Let them know this reached you.",
        state = when {
            state is OutreachAckState.Loading -> MelreDorScreenState.Loading
            // Order matters: an Invalid state with offline true must be matched here before the
            // general Invalid branch, or it would show the generic error instead of the offline
            // message.
            state is OutreachAckState.Invalid && (state as OutreachAckState.Invalid).offline ->
                MelreDorScreenState.Offline(stringResource(R.string.state_offline_title), stringResource(R.string.outreach_ack_offline_body), stringResource(R.string.action_retry))
            state is OutreachAckState.Invalid ->
                MelreDorScreenState.Error(stringResource(R.string.outreach_ack_invalid_title), stringResource(R.string.outreach_ack_invalid_body), stringResource(R.string.action_retry))
            else -> MelreDorScreenState.Content
        },
        onRetry = { runOnIo(scope) { viewModel.load() } },
    ) {
        if (content != null) {
            MelreDorBlockColumn {
                MelreDorNote(
                    title = content.recipientName?.let { stringResource(R.string.outreach_ack_greeting_named, it) }
                        ?: stringResource(R.string.outreach_ack_greeting),
                    body = stringResource(R.string.outreach_ack_explainer),
                    tone = MelreDorTone.Blue,
                )
                // The personal note block appears only when the content carries a non-null note.
                content.personalNote?.let {
                    MelreDorNote(title = stringResource(R.string.outreach_ack_note_title), body = it, tone = MelreDorTone.Gold)
                }
                MelreDorNote(body = stringResource(R.string.outreach_ack_privacy), tone = MelreDorTone.Gray)
                // The first matching branch wins. An answer already given shows the accepted
                // banner for true, the declined banner for false, or the unknown banner when
                // accepted is neither. Only unanswered content offers the buttons.
                when {
                    content.alreadyResponded && content.accepted == true -> MelreDorBanner(
                        title = stringResource(R.string.outreach_ack_done_accepted_title),
                        body = stringResource(R.string.outreach_ack_done_accepted_body),
                        tone = MelreDorTone.Green,
                        icon = MelreDorIcon.CHECK,
                    )
                    content.alreadyResponded && content.accepted == false -> MelreDorBanner(
                        title = stringResource(R.string.outreach_ack_done_declined_title),
                        body = stringResource(R.string.outreach_ack_done_declined_body),
                        tone = MelreDorTone.Gray,
                        icon = MelreDorIcon.CHECK,
                    )
                    content.alreadyResponded -> MelreDorBanner(
                        title = stringResource(R.string.outreach_ack_done_unknown_title),
                        body = stringResource(R.string.outreach_ack_done_unknown_body),
                        tone = MelreDorTone.Gray,
                        icon = MelreDorIcon.CHECK,
                    )
                    else -> {
                        // Both buttons share the canRespond flag, but only this one shows the
                        // working indicator while a response is in flight.
                        MelreDorButton(
                            label = stringResource(R.string.outreach_ack_accept),
                            onClick = { runOnIo(scope) { viewModel.respond(true) } },
                            enabled = content.canRespond,
                            loading = content.working,
                        )
                        // Sends false through the same respond path as accept, with no loading
                        // indicator of its own.
                        MelreDorButton(
                            label = stringResource(R.string.outreach_ack_decline),
                            variant = MelreDorButtonVariant.Ghost,
                            onClick = { runOnIo(scope) { viewModel.respond(false) } },
                            enabled = content.canRespond,
                        )
                        MelreDorNote(
                            body = "Either answer is fine, and either way we tell them. Declining takes your name out of nothing — that is theirs to change.",
                            tone = MelreDorTone.Gray,
                        )
                    }
                }
                // The message banner sits outside the when, so it shows under either the done
                // banners or the buttons whenever message is non-null.
                content.message?.let { MelreDorBanner(title = it, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT) }
            }
        }
    }
}

// Runs the block on the IO dispatcher within the screen's coroutine scope.
private fun runOnIo(scope: CoroutineScope, block: () -> Unit): Job = scope.launch {
    // The block is an ordinary non-suspending call moved off the main thread. Because the scope
    // comes from rememberCoroutineScope, the launched job is cancelled when the screen leaves
    // composition.
    withContext(Dispatchers.IO) { block() }
}
