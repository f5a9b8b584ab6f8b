/*
 * Shows a screen where the user reorders nominees, loading the order through a repository on the
 * IO dispatcher and drawing a loading, error, empty or list state. NomineePriorityScreen builds
 * one view model with three lambdas: one reads the repository, one writes updates to it, and one
 * stores each new state in a local Compose state, which then drives recomposition. PriorityRow
 * draws one numbered entry with two ReorderButton controls, and roleLabel turns role codes into
 * display text. The list itself comes from NomineePriorityColumnContent, which receives the
 * current content, the view model and the coroutine scope.
 */
package com.melredor.android.ui.nomineepriority

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.melredor.android.feature.nomineepriority.NomineePriorityEntry
import com.melredor.android.feature.nomineepriority.NomineePriorityRepository
import com.melredor.android.feature.nomineepriority.NomineePriorityState
import com.melredor.android.feature.nomineepriority.NomineePriorityViewModel
import com.melredor.android.ui.design.MelreDorAvatar
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSize
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun NomineePriorityScreen(repository: NomineePriorityRepository, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Starts as Loading, so the scaffold shows its loading state until the view model reports a
    // result through the third lambda.
    var state by remember { mutableStateOf<NomineePriorityState>(NomineePriorityState.Loading) }
    // remember has no keys, so the view model and the repository captured by its lambdas stay the
    // same across recompositions. A different repository passed in later is not used.
    val viewModel = remember {
        NomineePriorityViewModel(
            { repository.get() },
            { repository.update(it) },
            { state = it }
        )
    }
    // Keyed on Unit, so the first load runs once when the screen enters composition and not on
    // every recomposition.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { viewModel.load() } }
    // This is null while the state is Loading or Error, and the body below then draws nothing.
    val content = state as? NomineePriorityState.Content
    // Error shows the state's message with a retry action. Any state other than Loading or Error
    // maps to screen Content. Retry launches another load in the remembered scope, so the load
    // stops if the screen leaves composition.
    MelreDorScreenScaffold(
        eyebrow = "Priority order",
        title = "Nominees",
        subtitle = "Who is asked to act first when a release begins",
        onBack = onBack,
        state = when (val current = state) {
            is NomineePriorityState.Loading -> MelreDorScreenState.Loading
            is NomineePriorityState.Error -> MelreDorScreenState.Error(
                "We couldn't load this",
                current.message,
                "Retry"
            )
            else -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { withContext(Dispatchers.IO) { viewModel.load() } } }
    ) {
        val current = content ?: return@MelreDorScreenScaffold
        // With no entries, only the guidance block is shown, in place of the header and list.
        if (current.order.isEmpty()) {
            MelreDorStatusBlock(
                "No nominees to prioritise yet",
                "Add a nominee first, then set who acts before whom.",
                MelreDorIcon.USERS,
                tone = MelreDorTone.Purple
            )
            return@MelreDorScreenScaffold
        }
        MelreDorBlockColumn {
            Row(
                modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.s)
            ) {
                MelreDorIconView(
                    MelreDorIcon.USERS,
                    "Nominees",
                    Modifier,
                    20.dp,
                    MelreDorPalette.brandTeal,
                    2f
                )
                // For example, an order of three entries reads "3 ordered".
                Text(
                    "${current.order.size} ordered",
                    style = MaterialTheme.typography.titleSmall,
                    color = MelreDorPalette.ink
                )
            }
        }
        MelreDorSectionTitle("Your order")
        // The remembered scope and view model are passed along with the current content, so the
        // list can act on this same state.
        MelreDorBlockColumn(content = NomineePriorityColumnContent(current, viewModel, scope))
    }
}

@Composable
internal fun PriorityRow(
    position: Int,
    entry: NomineePriorityEntry,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit
) {
    // heightIn keeps each row at least the design row height even when the text is short.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = MelreDorSize.row)
            .padding(horizontal = MelreDorSpace.md, vertical = MelreDorSpace.m),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The avatar shows the position number given by the caller, not an index computed here.
        MelreDorAvatar(position.toString(), MelreDorTone.Blue)
        Spacer(Modifier.width(MelreDorSpace.sm))
        // weight(1f) gives the text column the leftover width, so the two buttons stay at the
        // right edge. A long nominee id is cut to one line with an ellipsis.
        Column(Modifier.weight(1f)) {
            Text(roleLabel(entry.role), color = MelreDorPalette.ink, style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(MelreDorSpace.xxs))
            Text(
                entry.nomineeId,
                color = MelreDorPalette.muted,
                style = MaterialTheme.typography.bodySmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        Spacer(Modifier.width(MelreDorSpace.s))
        // The row does not check its position against the list bounds. Whether each button is
        // active comes only from canMoveUp and canMoveDown.
        ReorderButton(up = true, enabled = canMoveUp, onClick = onMoveUp)
        ReorderButton(up = false, enabled = canMoveDown, onClick = onMoveDown)
    }
}

@Composable
private fun ReorderButton(up: Boolean, enabled: Boolean, onClick: () -> Unit) {
    // Uses the minimum touch target size for each button. When disabled, clickable is left off, so
    // taps do nothing.
    Box(
        modifier = Modifier
            .size(MelreDorSize.minTouchTarget)
            .then(if (enabled) Modifier.clickable(onClick = onClick) else Modifier),
        contentAlignment = Alignment.Center
    ) {
        // A single down-chevron icon serves both directions and is turned 180 degrees for up.
        // Disabled buttons are drawn in the faint colour.
        MelreDorIconView(
            MelreDorIcon.CHEV_D,
            if (up) "Move up" else "Move down",
            Modifier.rotate(if (up) 180f else 0f),
            22.dp,
            if (enabled) MelreDorPalette.brandTeal else MelreDorPalette.faint,
            2f
        )
    }
}

/** Maps a nominee role code to a readable label. */
private fun roleLabel(role: String): String = when (role.uppercase()) {
    "PRIMARY" -> "Primary nominee"
    "SECONDARY", "BACKUP" -> "Backup nominee"
    "EXECUTOR" -> "Executor"
    "GUARDIAN" -> "Guardian"
    else -> role.replaceFirstChar { it.uppercase() }.ifEmpty { "Nominee" }
}
