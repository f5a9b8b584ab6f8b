/*
 * Shows release requests to either an owner or a nominee, through a view model built from
 * repository calls. The view model pushes each new ReleaseRequestState into a Compose state holder
 * through onStateChange. The screen maps that state to a scaffold state: loading, denied, offline,
 * error, empty or content. For content it draws notes, a nominee's request form and request cards.
 * The first load runs in a LaunchedEffect, and each view-model call from a click or retry goes
 * through launchIo on the IO dispatcher.
 */
package com.melredor.android.ui.releaserequest

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.releaserequest.ReleaseRequestContent
import com.melredor.android.feature.releaserequest.ReleaseRequestRepository
import com.melredor.android.feature.releaserequest.ReleaseRequestState
import com.melredor.android.feature.releaserequest.ReleaseRequestViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun ReleaseRequestsScreen(repository: ReleaseRequestRepository, asOwner: Boolean) {
    // Keyed on asOwner, so switching roles throws away the old state and starts again at Loading.
    val state = remember(asOwner) { mutableStateOf<ReleaseRequestState>(ReleaseRequestState.Loading) }
    val scope = rememberCoroutineScope()
    // Only asOwner is a key, so the lambdas keep the repository captured when this block first ran
    // for the current role; listCall picks the owner or nominee list at that point.
    val viewModel = remember(asOwner) {
        ReleaseRequestViewModel(
            listCall = { if (asOwner) repository.listForOwner() else repository.listForNominee() },
            voteCall = { id, decision, note -> repository.vote(id, decision, note) },
            cancelCall = { id -> repository.cancel(id) },
            openCall = { reason, evidence -> repository.open(reason, evidence) },
            onStateChange = { state.value = it },
        )
    }
    // Runs once per asOwner value; withContext keeps the effect suspended until load returns, off
    // the main thread.
    LaunchedEffect(asOwner) { withContext(Dispatchers.IO) { viewModel.load() } }
    // A nominee's request form: the reason and, optionally, the id of an evidence document.
    val composing = remember { mutableStateOf(false) }
    val reason = remember { mutableStateOf("") }
    val evidence = remember { mutableStateOf("") }

    // Null for Loading, Error or any other state that is not a ReleaseRequestContent.
    val content = state.value as? ReleaseRequestContent
    // Within Error, gateClosed is checked before offline, so an error with both flags set shows
    // Denied rather than Offline.
    val screenState = when (val s = state.value) {
        ReleaseRequestState.Loading -> MelreDorScreenState.Loading
        is ReleaseRequestState.Error -> when {
            s.gateClosed -> MelreDorScreenState.Denied(
                stringResource(R.string.release_requests_gate_title),
                stringResource(R.string.release_requests_gate_body),
            )
            s.offline -> MelreDorScreenState.Offline(
                stringResource(R.string.state_offline_title),
                stringResource(R.string.release_requests_offline_body),
                retryLabel = stringResource(R.string.action_retry),
            )
            else -> MelreDorScreenState.Error(
                stringResource(R.string.release_requests_error_title),
                s.message,
                retryLabel = stringResource(R.string.action_retry),
            )
        }
        else -> if (content != null && content.open.isEmpty() && content.settled.isEmpty() && !composing.value) {
            // Empty only when both the open and settled lists are empty; one non-empty list is
            // enough for Content. A nominee's empty state opens the request form.
            MelreDorScreenState.Empty(
                stringResource(R.string.release_requests_empty_title),
                stringResource(if (asOwner) R.string.release_requests_empty_owner else R.string.release_requests_empty_nominee),
                actionLabel = if (asOwner) null else OPEN_REQUEST,
            )
        } else {
            // Also reached when the state is neither Loading, Error nor content; content is then
            // null, and the body below draws nothing.
            MelreDorScreenState.Content
        }
    }
    MelreDorScreenScaffold(
        title = stringResource(R.string.section_release_requests),
        eyebrow = stringResource(R.string.release_requests_eyebrow),
        subtitle = "No one person can open this estate alone.",
        state = screenState,
        onRetry = { launchIo(scope) { viewModel.load() } },
        onEmptyAction = { composing.value = true },
    ) {
        // Nothing is drawn unless the state holds content; past this line, content is smart-cast
        // to non-null.
        content ?: return@MelreDorScreenScaffold
        MelreDorBlockColumn {
            MelreDorNote(
                body = stringResource(
                    if (asOwner) R.string.release_requests_note_owner else R.string.release_requests_note_nominee,
                ),
                title = stringResource(R.string.release_requests_note_title),
                tone = MelreDorTone.Blue,
            )
            // A message left by the last action, when present, shows as a red alert above the
            // lists.
            content.actionMessage?.let {
                MelreDorBanner(title = it, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT)
            }
            // hasMore means the lists shown are not complete, so an orange note warns the user.
            if (content.hasMore) {
                MelreDorNote(
                    body = stringResource(R.string.release_requests_truncated_body),
                    title = stringResource(R.string.release_requests_truncated_title),
                    tone = MelreDorTone.Orange,
                )
            }
        }

        // Only nominees get the form. Every input is disabled while content.working is true, so a
        // second submit cannot start while a call is in flight.
        if (!asOwner) {
            MelreDorSectionTitle(OPEN_REQUEST)
            MelreDorBlockColumn {
                MelreDorField("Why the estate should be released", reason.value, { reason.value = it }, enabled = !content.working)
                MelreDorField("Evidence document ID (optional)", evidence.value, { evidence.value = it }, enabled = !content.working)
                // Evidence is trimmed and a blank value becomes null ("  " gives null, " doc-7 "
                // gives "doc-7"). Reason is passed as typed, and neither field is cleared here
                // after submitting.
                MelreDorButton(
                    label = OPEN_REQUEST,
                    onClick = { launchIo(scope) { viewModel.openRequest(reason.value, evidence.value.trim().ifEmpty { null }) } },
                    enabled = !content.working,
                    loading = content.working,
                )
            }
        }

        if (content.open.isNotEmpty()) {
            MelreDorSectionTitle(stringResource(R.string.release_requests_open_title))
            MelreDorBlockColumn {
                // Nominees get a vote callback and no cancel; owners get cancel and no vote. Each
                // callback captures its own request.id.
                content.open.forEach { request ->
                    ReleaseRequestCard(
                        request = request,
                        working = content.working,
                        onVote = if (asOwner) null else { decision, note ->
                            launchIo(scope) { viewModel.vote(request.id, decision, note) }
                        },
                        onCancel = if (asOwner) {
                            { launchIo(scope) { viewModel.cancel(request.id) } }
                        } else {
                            null
                        },
                    )
                }
            }
        }

        if (content.settled.isNotEmpty()) {
            MelreDorSectionTitle(stringResource(R.string.release_requests_settled_title))
            MelreDorBlockColumn {
                MelreDorNote(
                    body = stringResource(R.string.release_requests_settled_note),
                    tone = MelreDorTone.Gray,
                )
                // Settled cards get no callbacks, so they only display their request.
                content.settled.forEach { request ->
                    ReleaseRequestCard(request = request, working = content.working)
                }
            }
        }
    }
}

/**
 * Used as the empty-state action label, the form's section title and its button label.
 */
private const val OPEN_REQUEST = "Open a request"

// Runs a blocking view-model call off the main thread.
private fun launchIo(scope: CoroutineScope, block: () -> Unit): Job =
    scope.launch { withContext(Dispatchers.IO) { block() } }
