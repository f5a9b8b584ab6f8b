/*
 * Builds a screen where the user picks one synthetic owner event, runs a simulation through the
 * repository, and reads back the decision steps and per-recipient item verdicts. Pressing the
 * button calls runSimulation, which sets busy, launches a coroutine and calls previewEvent on the
 * IO dispatcher. The view model reports new state through its onStateChange callback, which writes
 * the remembered state and triggers recomposition. PreviewBody appears only once that state is
 * Content, and it draws RecipientCard and ItemVerdict for each recipient and item.
 */
package com.melredor.android.ui.simulation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.simulation.DisclosurePreview
import com.melredor.android.feature.simulation.DisclosurePreviewState
import com.melredor.android.feature.simulation.DisclosurePreviewViewModel
import com.melredor.android.feature.simulation.OwnerSimulationEvent
import com.melredor.android.feature.simulation.RecipientPreview
import com.melredor.android.feature.simulation.WorkflowSimulationRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorPrimaryButton
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTimelineCard
import com.melredor.android.ui.design.MelreDorTimelineEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Renders [DisclosurePreviewViewModel] state.
 */
@Composable
fun DisclosurePreviewScreen(repository: WorkflowSimulationRepository) {
    // Starts as Idle, so only the note, chips and button show until a simulation has produced
    // Content.
    var state: DisclosurePreviewState by remember { mutableStateOf<DisclosurePreviewState>(DisclosurePreviewState.Idle) }
    // Indexes into events; the default 0 selects the first enum constant.
    var eventIndex by remember { mutableIntStateOf(0) }
    var busy by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Keyed on repository, so a new view model is built only when the repository instance changes;
    // both callbacks close over that repository and the state variable above.
    val viewModel = remember(repository) {
        DisclosurePreviewViewModel(
            simulateCall = { event, days -> repository.simulate(event, days) },
            onStateChange = { state = it },
        )
    }
    // Built once; the list follows enum declaration order, which is what the chip row's selected
    // index refers to.
    val events = remember { OwnerSimulationEvent.values().toList() }
    // Recomputed on every recomposition, so changing the chip selection changes which event the
    // next button press sends.
    val event = events[eventIndex]

    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.disclosure_preview_eyebrow),
        title = stringResource(R.string.disclosure_preview_title),
    ) {
        // Explanatory scope.
        MelreDorBlockColumn { MelreDorNote(stringResource(R.string.disclosure_preview_scope)) }

        // Pick the synthetic event.
        MelreDorFilterChipRow(events.map { it.label }, eventIndex, { eventIndex = it })

        MelreDorBlockColumn {
            // Disabled while busy, so a second simulation cannot be launched while one is still
            // running.
            MelreDorPrimaryButton(
                text = stringResource(R.string.disclosure_preview_simulate),
                onClick = { runSimulation(scope, { busy = it }, viewModel, event) },
                enabled = !busy,
            )
        }

        // Returns from the scaffold lambda for any state other than Content, so nothing below the
        // button is drawn in that case.
        val content = state as? DisclosurePreviewState.Content ?: return@MelreDorScreenScaffold
        PreviewBody(content)
    }
}

/**
 * Sets the flag and launches work in the caller's composition scope, so the coroutine is cancelled
 * when the screen leaves composition.
 */
internal fun runSimulation(
    scope: CoroutineScope,
    setBusy: (Boolean) -> Unit,
    viewModel: DisclosurePreviewViewModel,
    event: OwnerSimulationEvent,
) {
    // Set before launching, so the button disables on the same click rather than after the
    // coroutine starts.
    setBusy(true)
    scope.launch {
        try {
            // Runs previewEvent off the main thread; the view model delivers its result through
            // onStateChange, not through a return value here.
            withContext(Dispatchers.IO) { previewEvent(viewModel, event) }
        } finally {
            // Runs in finally, so busy is cleared after success, an exception or cancellation.
            setBusy(false)
        }
    }
}

@Composable
private fun PreviewBody(content: DisclosurePreviewState.Content) {
    val result = content.result

    // Provenance banner.
    MelreDorBlockColumn {
        // A dry run gives a blue banner with the eye icon; any other result gives red with the
        // alert icon. listOfNotNull drops a null summary, so the body is either "summary
        // dry-run-text" or just the dry-run text.
        MelreDorBanner(
            tone = if (result.dryRun) MelreDorTone.Blue else MelreDorTone.Red,
            title = content.event.label,
            body = listOfNotNull(
                result.summary,
                if (result.dryRun) stringResource(R.string.disclosure_preview_dry_run) else stringResource(R.string.disclosure_preview_not_dry_run),
            ).joinToString(" "),
            icon = if (result.dryRun) MelreDorIcon.EYE else MelreDorIcon.ALERT,
        )
    }

    // Decision path.
    MelreDorSectionTitle(stringResource(R.string.disclosure_preview_steps_heading))
    MelreDorBlockColumn {
        // An empty step list shows a note instead of an empty timeline.
        if (result.steps.isEmpty()) {
            MelreDorNote(stringResource(R.string.disclosure_preview_no_steps))
        } else {
            // Each step becomes one entry. The title falls back from description to name to an
            // empty string. Outcome "WOULD_RELEASE" with notes "n" gives the subtitle "<release
            // label> (WOULD_RELEASE) · n". Only WOULD_WITHHOLD is red, and a null outcome draws a
            // hollow marker.
            val entries = result.steps.map { step ->
                val outcome = step.outcome
                MelreDorTimelineEntry(
                    title = step.description ?: step.name ?: "",
                    subtitle = listOfNotNull(
                        "${outcomeLabel(outcome)} (${outcome ?: stringResource(R.string.disclosure_preview_no_outcome_code)})",
                        step.notes,
                    ).joinToString(" · "),
                    tone = if (outcome == "WOULD_WITHHOLD") MelreDorTone.Red else MelreDorTone.Green,
                    hollow = outcome == null,
                )
            }
            MelreDorTimelineCard(entries)
        }
    }

    MelreDorSectionTitle(stringResource(R.string.disclosure_preview_recipients_heading))
    MelreDorBlockColumn {
        // With no recipients, an orange note is shown instead of cards.
        if (content.recipients.isEmpty()) {
            MelreDorNote(
                title = stringResource(R.string.disclosure_preview_none_title),
                body = stringResource(R.string.disclosure_preview_none_body),
                tone = MelreDorTone.Orange,
            )
        } else {
            content.recipients.forEach { RecipientCard(it) }
        }
    }
}

@Composable
private fun RecipientCard(recipient: RecipientPreview) {
    MelreDorBlockCard {
        Column(modifier = Modifier.padding(MelreDorSpace.md)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    recipient.recipientId?.let { stringResource(R.string.disclosure_preview_nominee, it) }
                        ?: stringResource(R.string.disclosure_preview_no_recipient),
                    style = MaterialTheme.typography.titleSmall,
                    color = MelreDorPalette.ink,
                    modifier = Modifier.weight(1f),
                )
                Spacer(Modifier.width(MelreDorSpace.s))
                // The chip shows released over total items; for example, 2 released of 5 gives
                // "2/5" in green. Zero released, including 0/0, is red.
                MelreDorStatusChip(
                    label = "${recipient.releasedCount}/${recipient.items.size}",
                    tone = if (recipient.releasedCount > 0) MelreDorTone.Green else MelreDorTone.Red,
                )
            }
            Spacer(Modifier.height(MelreDorSpace.xs))
            Text(
                stringResource(R.string.disclosure_preview_released_summary, recipient.releasedCount, recipient.items.size),
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.muted,
            )
            // Each item is preceded by its own spacer, so the gap also separates the first item
            // from the summary line.
            recipient.items.forEach { item ->
                Spacer(Modifier.height(MelreDorSpace.m))
                ItemVerdict(item)
            }
        }
    }
}

@Composable
private fun ItemVerdict(item: DisclosurePreview) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                item.category ?: stringResource(R.string.disclosure_preview_uncategorised),
                style = MaterialTheme.typography.labelMedium,
                color = MelreDorPalette.ink,
                modifier = Modifier.weight(1f),
            )
            Spacer(Modifier.width(MelreDorSpace.s))
            MelreDorStatusChip(
                label = if (item.released) stringResource(R.string.disclosure_preview_chip_would_receive) else stringResource(R.string.disclosure_preview_chip_withheld),
                tone = if (item.released) MelreDorTone.Green else MelreDorTone.Red,
            )
        }
        // The blocker line appears only when blockedBy is set, and it shows both the readable
        // label and the raw code.
        item.blockedBy?.let { code ->
            Spacer(Modifier.height(MelreDorSpace.xs))
            Text(
                stringResource(R.string.disclosure_preview_blocked_by, blockerLabel(code), code),
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorTone.Red.text,
            )
        }
        // The condition and permission lines are omitted when their lists are empty; otherwise
        // each list is joined with commas.
        if (item.conditions.isNotEmpty()) {
            Detail(stringResource(R.string.disclosure_preview_outstanding, item.conditions.joinToString(", ")))
        }
        if (item.permissions.isNotEmpty()) {
            Detail(stringResource(R.string.disclosure_preview_permissions, item.permissions.joinToString(", ")))
        }
        // Unlike the lines above, the identity line always appears, and a missing level on either
        // side is replaced by the not-reported text.
        val notReported = stringResource(R.string.disclosure_preview_not_reported)
        Detail(
            stringResource(
                R.string.disclosure_preview_identity,
                item.requiredVerificationLevel ?: notReported,
                item.recipientVerificationLevel ?: notReported,
            )
        )
    }
}

@Composable
private fun Detail(text: String) {
    // Every detail line carries its own top spacer, so callers add no spacing between details.
    Spacer(Modifier.height(MelreDorSpace.xs))
    Text(text, style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)
}

/**
 * Maps known outcome codes to localized labels; an unrecognized code is returned unchanged and
 * null gets its own label. It is composable only because it calls stringResource.
 */
@Composable
private fun outcomeLabel(outcome: String?): String = when (outcome) {
    "WOULD_RELEASE" -> stringResource(R.string.disclosure_preview_outcome_release)
    "WOULD_RELEASE_PARTIALLY" -> stringResource(R.string.disclosure_preview_outcome_release_partial)
    "WOULD_WITHHOLD" -> stringResource(R.string.disclosure_preview_outcome_withhold)
    "WOULD_EXECUTE" -> stringResource(R.string.disclosure_preview_outcome_execute)
    null -> stringResource(R.string.disclosure_preview_outcome_none)
    else -> outcome
}

/**
 * Maps blocker codes to localized labels; any code not listed is shown raw, matching the code
 * printed beside it.
 */
@Composable
private fun blockerLabel(condition: String): String = when (condition) {
    "WAITING_PERIOD" -> stringResource(R.string.disclosure_preview_blocker_waiting)
    "SECONDARY_APPROVAL_REQUIRED" -> stringResource(R.string.disclosure_preview_blocker_secondary_approval)
    "VERIFIED_EVENT_REQUIRED" -> stringResource(R.string.disclosure_preview_blocker_event)
    "ACCESS_REQUEST_REQUIRED" -> stringResource(R.string.disclosure_preview_blocker_access_request)
    "EXPIRED" -> stringResource(R.string.disclosure_preview_blocker_expired)
    "REVOKED" -> stringResource(R.string.disclosure_preview_blocker_revoked)
    "RE_VERIFICATION_REQUIRED" -> stringResource(R.string.disclosure_preview_blocker_reverification)
    "LEGAL_HOLD" -> stringResource(R.string.disclosure_preview_blocker_legal_hold)
    else -> condition
}
