/*
 * Shows the family center screen: it loads a snapshot from the repository through a view model and
 * turns the resulting state into one of the scaffold's loading, offline, denied, error or content
 * states. The view model reports results through a callback that writes into Compose state, which
 * makes the screen recompose. Loading runs once when the screen enters composition and again on
 * each retry, both off the main thread on the IO dispatcher. In content state the screen stacks a
 * summary, action cards, and farewell and wish cards, and each card only renders the DTO it is
 * given.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.portal.FamilyCenterActionDTO
import com.melredor.android.feature.portal.FamilyCenterRepository
import com.melredor.android.feature.portal.FamilyCenterRoutes
import com.melredor.android.feature.portal.FamilyCenterState
import com.melredor.android.feature.portal.FamilyCenterViewModel
import com.melredor.android.feature.portal.FarewellItemDTO
import com.melredor.android.feature.portal.WishItemDTO
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun FamilyCenterScreen(
    repository: FamilyCenterRepository,
    onOpenRoute: (String) -> Unit = {},
) {
    // Starts as Loading, so the first frame shows the loading state before load has run; after
    // that, only the view model's onStateChange callback changes this value.
    var state by remember { mutableStateOf<FamilyCenterState>(FamilyCenterState.Loading) }
    // Remembered without keys, so the view model and the repository captured in its snapshot
    // lambda stay fixed for the life of this composition, even if a different repository is passed
    // in later.
    val viewModel = remember {
        FamilyCenterViewModel(snapshot = { repository.snapshot() }, onStateChange = { state = it })
    }
    // This scope is tied to the composition, so a retry still running is cancelled when the screen
    // leaves.
    val scope = rememberCoroutineScope()

    // The Unit key runs the first load once per entry into composition, not on every
    // recomposition, and runs it on the IO dispatcher so the snapshot call stays off the main
    // thread.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // Copies the delegated state into a local val so the smart casts in the when and in the
    // content lambda below hold.
    val current = state
    MelreDorScreenScaffold(
        title = stringResource(R.string.family_center_title),
        subtitle = stringResource(R.string.family_center_subtitle),
        state = when (current) {
            FamilyCenterState.Loading -> MelreDorScreenState.Loading
            is FamilyCenterState.Error -> when {
                // The order of the branches matters: an error that is both offline and gateClosed
                // shows Offline, and only an error with neither flag shows its message with a
                // retry.
                current.offline -> MelreDorScreenState.Offline(
                    title = stringResource(R.string.state_offline_title),
                    body = stringResource(R.string.portal_offline_body),
                    retryLabel = stringResource(R.string.action_retry),
                )
                // Gate not open yet: shown as a denied state, not an error.
                current.gateClosed -> MelreDorScreenState.Denied(
                    title = stringResource(R.string.family_center_gate_title),
                    body = stringResource(R.string.family_center_not_open_yet),
                )
                else -> MelreDorScreenState.Error(
                    title = stringResource(R.string.family_center_error_title),
                    body = current.message,
                    retryLabel = stringResource(R.string.action_retry),
                )
            }
            is FamilyCenterState.Content -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { withContext(Dispatchers.IO) { viewModel.load() } } },
    ) {
        // The slot exits early for every state except Content, so the code below always works on
        // loaded data.
        val content = current as? FamilyCenterState.Content ?: return@MelreDorScreenScaffold

        // Only when all three lists are empty and all three counts are zero does this block
        // appear, and the slot does not return afterwards, so the summary and the closing note
        // still render beneath it.
        if (content.actions.isEmpty() && content.farewellMessages.isEmpty() &&
            content.wishes.isEmpty() && content.claimCount == 0 &&
            content.releasedKeyCount == 0 && content.documentCount == 0
        ) {
            MelreDorStatusBlock(
                title = "Nothing here yet",
                body = "Messages, wishes and released items appear once the " +
                    "owner's release completes.",
                icon = MelreDorIcon.USERS,
                tone = MelreDorTone.Gray,
            )
        }

        // The summary is built from the current content and called with itself as receiver, so it
        // renders inside this column.
        MelreDorBlockColumn { with(FamilyCenterSummaryBlock(content)) { invoke() } }

        // The next-steps heading and its cards appear only when there is at least one action.
        if (content.actions.isNotEmpty()) {
            MelreDorSectionTitle(title = stringResource(R.string.family_center_next_steps))
            MelreDorBlockColumn { content.actions.forEach { ActionCard(it, onOpenRoute) } }
        }

        // Farewell messages and wishes stay hidden while the legacy bundle is locked.
        if (content.legacyLocked) {
            // While the bundle is locked, this single block replaces both the farewell and wish
            // sections, whatever those lists hold.
            MelreDorBlockColumn {
                MelreDorStatusBlock(
                    title = stringResource(R.string.family_center_private_bundle),
                    body = stringResource(R.string.family_center_visible_after_election),
                    icon = MelreDorIcon.HEART,
                    tone = MelreDorTone.Blue,
                )
            }
        } else {
            if (content.farewellMessages.isNotEmpty()) {
                MelreDorSectionTitle(title = stringResource(R.string.family_center_farewell))
                MelreDorBlockColumn { content.farewellMessages.forEach { FarewellCard(it) } }
            }
            if (content.wishes.isNotEmpty()) {
                MelreDorSectionTitle(title = stringResource(R.string.family_center_wishes))
                MelreDorBlockColumn { content.wishes.forEach { WishCard(it) } }
            }
            // When the bundle is unlocked and both lists are empty, this block appears; on a fully
            // empty screen it shows together with the "Nothing here yet" block above.
            if (content.farewellMessages.isEmpty() && content.wishes.isEmpty()) {
                MelreDorStatusBlock(
                    title = "Nothing has been left here",
                    body = "No messages or wishes were recorded. " +
                        "Everything else on this page still applies.",
                    icon = MelreDorIcon.HEART,
                    tone = MelreDorTone.Gray,
                )
            }
        }

        // Shown for every content state, locked or not, as the last item.
        MelreDorNote(
            tone = MelreDorTone.Blue,
            body = "We'll keep this updated as things move forward. You don't need to " +
                "check back every day — you'll be told the moment something changes.",
        )
    }
}

/**
 * Renders one action: the href is mapped to an in-app route, and when no route comes back the card
 * has no button and can only be read.
 */
@Composable
internal fun ActionCard(action: FamilyCenterActionDTO, onNavigate: (String) -> Unit) {
    val route = FamilyCenterRoutes.androidRouteFor(action.href)
    // Only a severity that the view model counts as critical adds the orange chip and its spacer
    // above the label.
    val critical = FamilyCenterViewModel.isCritical(action.severity)
    MelreDorBlockCard {
        Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            if (critical) {
                MelreDorStatusChip(
                    label = stringResource(R.string.family_center_critical),
                    tone = MelreDorTone.Orange,
                )
                Spacer(Modifier.height(MelreDorSpace.s))
            }
            // A null label becomes an empty string, so the title line keeps its place in the
            // layout.
            Text(
                text = action.label.orEmpty(),
                style = MaterialTheme.typography.titleSmall,
                color = MelreDorPalette.ink,
            )
            // The description and its spacer appear only when it is non-blank, so a
            // whitespace-only description adds no gap.
            if (!action.description.isNullOrBlank()) {
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text(
                    text = action.description,
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.muted,
                )
            }
            // The route resolved at the top is captured by the click lambda, so the button passes
            // that string to the caller's navigation callback.
            if (route != null) {
                Spacer(Modifier.height(MelreDorSpace.m))
                MelreDorButton(
                    label = stringResource(R.string.family_center_open),
                    onClick = { onNavigate(route) },
                    variant = MelreDorButtonVariant.Secondary,
                )
            }
        }
    }
}

/**
 * Renders one farewell message, in which only the subject always shows; the body and contact name
 * each add a spacer and a line only when non-blank.
 */
@Composable
internal fun FarewellCard(item: FarewellItemDTO) {
    MelreDorBlockCard {
        Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            // Only a null subject falls back to the untitled label; an empty subject is shown as
            // an empty line.
            Text(
                text = item.subject ?: stringResource(R.string.family_center_untitled),
                style = MaterialTheme.typography.titleSmall,
                color = MelreDorPalette.ink,
            )
            if (!item.body.isNullOrBlank()) {
                Spacer(Modifier.height(MelreDorSpace.s))
                Text(
                    text = item.body,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MelreDorPalette.text,
                )
            }
            if (!item.contactName.isNullOrBlank()) {
                Spacer(Modifier.height(MelreDorSpace.s))
                Text(
                    text = item.contactName,
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.muted,
                )
            }
        }
    }
}

/**
 * Renders one wish with the same rules as the farewell card: a null title falls back to untitled,
 * and the description shows only when non-blank.
 */
@Composable
internal fun WishCard(item: WishItemDTO) {
    MelreDorBlockCard {
        Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            Text(
                text = item.title ?: stringResource(R.string.family_center_untitled),
                style = MaterialTheme.typography.titleSmall,
                color = MelreDorPalette.ink,
            )
            if (!item.description.isNullOrBlank()) {
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text(
                    text = item.description,
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.muted,
                )
            }
        }
    }
}
