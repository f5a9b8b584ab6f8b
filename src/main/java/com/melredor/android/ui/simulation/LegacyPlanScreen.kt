/*
 * Shows the owner's inheritance plan by having a view model load the repository's simulation on
 * the IO dispatcher and push each LegacyPlanState into a Compose state variable that drives the
 * scaffold. The scaffold maps Loading, Error and Content, which may be empty, to its own screen
 * states, and it reloads through onRetry. The body draws only for non-empty-checked Content: a
 * summary hero card, a red banner when nobody would receive anything, one RecipientCard per
 * recipient and a note on stranded assets. RecipientCard orders each recipient's blockers by
 * LegacySeverity.rank, and initialsOf builds the avatar text.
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.melredor.android.R
import com.melredor.android.feature.familygraph.LegacyGraphRepository
import com.melredor.android.feature.familygraph.LegacyPlanState
import com.melredor.android.feature.familygraph.LegacyPlanViewModel
import com.melredor.android.feature.familygraph.LegacySeverity
import com.melredor.android.feature.familygraph.RecipientOutcome
import com.melredor.android.ui.design.MelreDorAvatar
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Renders the owner's current inheritance plan derived from the live graph — who would
 * receive what, who is blocked, and exactly why, plus any stranded assets.
 */
@Composable
fun LegacyPlanScreen(legacyGraphRepository: LegacyGraphRepository) {
    // The state starts as Loading, so the loading state shows until the view model's first
    // onStateChange callback writes this variable and triggers recomposition.
    var state by remember { mutableStateOf<LegacyPlanState>(LegacyPlanState.Loading) }
    // remember keeps one view model across recompositions, so its loader and state-setter lambdas
    // are built once for this repository.
    val viewModel = remember {
        LegacyPlanViewModel(
            loadSimulation = { legacyGraphRepository.currentOwnerSimulation() },
            onStateChange = { state = it },
        )
    }
    // This scope belongs to the composition and is used by the retry handler below, so a retry
    // load is cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // The Unit key runs the first load once, when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // This is null for Loading and Error, and the body lambda below relies on that to skip
    // drawing.
    val content = state as? LegacyPlanState.Content
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.legacy_plan_eyebrow),
        title = stringResource(R.string.legacy_plan_title),
        state = when (val current = state) {
            // The Error message is formatted into the body text, and the scaffold's retry calls
            // load again on the IO dispatcher, just like the first load.
            LegacyPlanState.Loading -> MelreDorScreenState.Loading
            is LegacyPlanState.Error -> MelreDorScreenState.Error(
                title = stringResource(R.string.legacy_plan_error_title),
                body = stringResource(R.string.legacy_plan_error_body, current.message),
                retryLabel = stringResource(R.string.action_try_again),
            )
            is LegacyPlanState.Content -> when {
                // Content whose isEmpty flag is set becomes the scaffold's Empty state rather than
                // Content, with its own title and body.
                current.isEmpty -> MelreDorScreenState.Empty(
                    title = stringResource(R.string.legacy_plan_empty_title),
                    body = stringResource(R.string.legacy_plan_empty_body),
                )
                else -> MelreDorScreenState.Content
            }
        },
        onRetry = {
            scope.launch { withContext(Dispatchers.IO) { viewModel.load() } }
        },
    ) {
        // This leaves the body lambda without drawing anything unless the state is Content.
        content ?: return@MelreDorScreenScaffold
        MelreDorBlockColumn {
            // The hero value is the number of recipients, and blockedCount picks both the subtitle
            // and the badge; for example, 2 gives the blocked subtitle formatted with 2 and an
            // orange badge, while 0 gives the ready text and a green badge.
            MelreDorHeroCard(
                label = stringResource(R.string.legacy_plan_hero_label),
                value = content.recipients.size.toString(),
                subtitle = when {
                    content.blockedCount > 0 -> stringResource(
                        R.string.legacy_plan_hero_blocked, content.blockedCount,
                    )
                    else -> stringResource(R.string.legacy_plan_hero_ready)
                },
                badge = when {
                    content.blockedCount > 0 -> stringResource(R.string.legacy_plan_badge_blocked) to MelreDorTone.Orange
                    else -> stringResource(R.string.legacy_plan_badge_ready) to MelreDorTone.Green
                },
            )
            // The banner depends only on anyoneWouldReceive, so it can show even when blockedCount
            // is 0.
            if (!content.anyoneWouldReceive) {
                MelreDorBanner(
                    title = stringResource(R.string.legacy_plan_none_title),
                    body = stringResource(R.string.legacy_plan_none_body),
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
            }
            MelreDorNote(body = stringResource(R.string.legacy_plan_note))
        }

        MelreDorSectionTitle(stringResource(R.string.legacy_plan_recipients_heading))
        MelreDorBlockColumn {
            // One card is drawn per recipient, in the order the list already has.
            content.recipients.forEach { RecipientCard(it) }
        }

        // The whole stranded section, heading included, is left out when there are no stranded
        // assets.
        if (content.strandedAssets.isNotEmpty()) {
            MelreDorSectionTitle(stringResource(R.string.legacy_plan_stranded_heading))
            MelreDorBlockColumn {
                // For example, ["House", "Car"] becomes "House, Car", and the title is formatted
                // with the count 2.
                val assets = content.strandedAssets.joinToString(", ")
                MelreDorNote(
                    title = stringResource(R.string.legacy_plan_stranded_title, content.strandedAssets.size),
                    body = assets,
                    tone = MelreDorTone.Orange,
                )
            }
        }
    }
}

/**
 * Draws one recipient: the avatar, name and chip on one row, then an asset summary and one alert
 * row per blocker. The single wouldReceive flag decides the purple or gray avatar, the green or
 * red chip, and its label.
 */
@Composable
private fun RecipientCard(outcome: RecipientOutcome) {
    MelreDorBlockCard {
        Column(Modifier.padding(MelreDorSpace.Md)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                MelreDorAvatar(
                    initials = initialsOf(outcome.label),
                    tone = if (outcome.wouldReceive) MelreDorTone.Purple else MelreDorTone.Gray,
                )
                Spacer(Modifier.width(MelreDorSpace.M))
                // weight(1f) gives the name all the width left on the row, which pushes the chip
                // to the end.
                Text(
                    text = outcome.label,
                    style = MaterialTheme.typography.titleSmall,
                    color = MelreDorPalette.ink,
                    modifier = Modifier.weight(1f),
                )
                Spacer(Modifier.width(MelreDorSpace.S))
                MelreDorStatusChip(
                    label = if (outcome.wouldReceive) {
                        stringResource(R.string.legacy_plan_chip_would_receive)
                    } else {
                        stringResource(R.string.legacy_plan_chip_blocked)
                    },
                    tone = if (outcome.wouldReceive) MelreDorTone.Green else MelreDorTone.Red,
                )
            }
            Spacer(Modifier.height(MelreDorSpace.S))
            Text(
                text = when {
                    // An empty asset list shows the no-assets string; otherwise the count and the
                    // comma-joined names are both formatted in, for example 3 and "House, Car,
                    // Boat".
                    outcome.assets.isEmpty() -> stringResource(R.string.legacy_plan_no_assets)
                    else -> stringResource(
                        R.string.legacy_plan_assets,
                        outcome.assets.size,
                        outcome.assets.joinToString(", "),
                    )
                },
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.muted,
            )
            // sortedBy returns a new list in ascending rank order and is stable, so blockers with
            // equal rank keep their original order; outcome.blockers itself is not reordered.
            outcome.blockers.sortedBy { LegacySeverity.rank(it.severity) }.forEach { blocker ->
                Spacer(Modifier.height(MelreDorSpace.S))
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    // A null contentDescription keeps the icon out of accessibility services,
                    // since the message text next to it carries the meaning.
                    MelreDorIconView(
                        icon = MelreDorIcon.ALERT,
                        contentDescription = null,
                        size = 16.dp,
                        tint = MelreDorTone.Red.icon,
                        strokeWidth = 2f,
                    )
                    Spacer(Modifier.width(MelreDorSpace.S))
                    Text(
                        text = blocker.message,
                        style = MaterialTheme.typography.bodySmall,
                        color = MelreDorTone.Red.text,
                    )
                }
            }
        }
    }
}

/**
 * Splits on spaces, dots and hyphens, drops the blank pieces that repeated separators leave, and
 * uppercases the first character of the first two pieces. For example, "north-east wing" gives
 * "NE", and an empty or all-separator label gives "?".
 */
private fun initialsOf(label: String): String =
    label.split(' ', '.', '-').filter(String::isNotBlank).take(2)
        .joinToString("") { it.first().uppercase() }.ifBlank { "?" }
