/*
 * Builds a Compose screen where the user adds an estate directive and sees the stored ones, with a
 * remembered `EstateDirectivesViewModel` connecting the UI to `EstateDirectiveRepository`. The
 * view model receives the repository's `list` and `add` as lambdas plus a callback that writes
 * into the local `state`, so whatever it reports becomes the screen's state. Loading and adding
 * run on `Dispatchers.IO` inside coroutines. The add form is enabled only when a vault key from
 * `rememberVaultDek` is present. The list section switches on `state`, and each directive's
 * subtitle is built from a kind label and an optional signed date.
 */
package com.melredor.android.ui.estatedirectives

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.melredor.android.feature.estatedirectives.EstateDirective
import com.melredor.android.feature.estatedirectives.EstateDirectiveRepository
import com.melredor.android.feature.estatedirectives.EstateDirectivesState
import com.melredor.android.feature.estatedirectives.EstateDirectivesViewModel
import com.melredor.android.ui.design.MelreDorActionBlock
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorBlockStatus
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorInputBlock
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorPillButton
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorTextFieldBlock
import com.melredor.android.ui.design.MelreDorThinking
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.vault.rememberVaultDek
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Pairs each stored kind code with its display label. The list order sets the pill order, and
 * `kindIndex` indexes into it, so the default selection 0 is `LIVING_WILL`. `kindLabel` uses the
 * same pairs to go from a code back to a label.
 */
private val DirectiveKinds = listOf(
    "LIVING_WILL" to "Living will",
    "POWER_OF_ATTORNEY" to "Power of attorney",
    "HEALTHCARE_DIRECTIVE" to "Healthcare directive",
    "FUNERAL_WISHES" to "Funeral wishes",
    "EXECUTOR_INSTRUCTIONS" to "Executor instructions",
    "OTHER" to "Other",
)

@Composable
fun EstateDirectivesScreen(repository: EstateDirectiveRepository, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val dek = rememberVaultDek()
    // Starts as `Loading` until the view model reports through the callback passed below. No other
    // code in this screen assigns it.
    var state by remember { mutableStateOf<EstateDirectivesState>(EstateDirectivesState.Loading) }
    // Remembered without keys, so the view model and the repository lambdas captured on first
    // composition stay the same across recompositions. The third lambda is its only way to update
    // the UI.
    val viewModel = remember {
        EstateDirectivesViewModel(
            { repository.list() },
            { repository.add(it) },
            { state = it },
        )
    }

    // Fetches the list again off the main thread.
    fun reload() {
        // Uses the composition-bound scope, so a reload still running is cancelled when the screen
        // leaves composition.
        scope.launch {
            withContext(Dispatchers.IO) { viewModel.load() }
        }
    }

    // The `Unit` key makes this initial load run once when the screen enters composition, not on
    // each recomposition.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // Form fields are local to the composition and reset when the screen is left. `kindIndex` must
    // stay within `DirectiveKinds.indices` because it is used directly as a list index.
    var kindIndex by remember { mutableIntStateOf(0) }
    var name by remember { mutableStateOf("") }
    var details by remember { mutableStateOf("") }
    var signedAt by remember { mutableStateOf("") }
    // Is null in the `Loading` and `Error` states, which is why `working` below falls back to
    // false.
    val content = state as? EstateDirectivesState.Content
    // `signedAt` is optional, but the label and details must contain non-whitespace text. For
    // example, a name of "  " makes `canSubmit` false even when the vault is open.
    val canSubmit = dek != null && name.isNotBlank() && details.isNotBlank()
    MelreDorScreenScaffold(
        title = "Estate directives",
        eyebrow = "Wills & estate",
        subtitle = "Living wills, powers of attorney and instructions — encrypted for your family",
        onBack = onBack,
    ) {
        MelreDorSectionTitle("Add a directive")
        MelreDorBlockColumn {
            // Read from the current content, so the spinner and the `Loading` status show whenever
            // the view model reports a working content state.
            val working = content?.working ?: false
            MelreDorInputBlock {
                Column(verticalArrangement = Arrangement.spacedBy(MelreDorSpace.sm)) {
                    // With no vault key, a prompt is shown above the form, but the fields below
                    // still render and stay editable.
                    if (dek == null) {
                        Text(
                            "Open the vault to add a directive.",
                            color = MelreDorPalette.muted,
                            style = androidx.compose.material3.MaterialTheme.typography.bodySmall,
                        )
                        MelreDorActionBlock(
                            title = "Master password",
                            icon = MelreDorIcon.LOCK,
                            tone = MelreDorTone.Blue,
                            onClick = {},
                        )
                    }
                    Text(
                        "Kind",
                        color = MelreDorPalette.muted,
                        style = androidx.compose.material3.MaterialTheme.typography.labelMedium,
                    )
                    Row(
                        modifier = Modifier.horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.xs),
                    ) {
                        // A pill is selected when its position matches `kindIndex`. Tapping a pill
                        // only stores its index, and the code is looked up when the directive is
                        // added.
                        DirectiveKinds.forEachIndexed { index, kind ->
                            MelreDorPillButton(
                                text = kind.second,
                                selected = index == kindIndex,
                                onClick = { kindIndex = index },
                            )
                        }
                    }
                    MelreDorTextFieldBlock(
                        name,
                        { name = it },
                        "Label",
                        "My 2026 living will",
                        false,
                        listOf(MelreDorIcon.GAVEL),
                    )
                    MelreDorTextFieldBlock(
                        details,
                        { details = it },
                        "Details (encrypted)",
                        "The document contents or instructions",
                        false,
                        emptyList(),
                    )
                    // Free text passed through unchanged to `add`. It is shown in a row's subtitle
                    // only when it is not blank.
                    MelreDorTextFieldBlock(signedAt, { signedAt = it }, "Signed or valid date", "2026-05-01", false, emptyList())
                    if (working) MelreDorThinking("Working")
                    // Button status follows a fixed precedence: `working` gives `Loading`,
                    // otherwise `canSubmit` gives `Ready`, and anything else is `Disabled`.
                    MelreDorActionBlock(
                        title = "Add directive",
                        icon = MelreDorIcon.SHIELD,
                        tone = MelreDorTone.Teal,
                        onClick = {
                            scope.launch {
                                // The add call runs on IO with the values current when the button
                                // was clicked. The fields are cleared only after `withContext`
                                // returns, back on the scope's dispatcher.
                                withContext(Dispatchers.IO) {
                                    viewModel.add(dek!!, DirectiveKinds[kindIndex].first, name, details, signedAt)
                                }
                                name = ""; details = ""; signedAt = ""
                            }
                        },
                        status = if (working) MelreDorBlockStatus.Loading else if (canSubmit) MelreDorBlockStatus.Ready else MelreDorBlockStatus.Disabled,
                    )
                }
            }
        }

        // `current` is a stable copy of the delegated `state`, so the smart casts in each branch
        // give access to `message` and `directives`.
        when (val current = state) {
            is EstateDirectivesState.Loading -> MelreDorBlockColumn { LoadingBlock() }
            is EstateDirectivesState.Error -> {
                // Shows the message carried by the error state. The retry action below goes
                // through `reload`, the same IO path used by the initial load.
                MelreDorStatusBlock("We couldn't load this", current.message, icon = MelreDorIcon.ALERT, tone = MelreDorTone.Red)
                MelreDorBlockColumn {
                    MelreDorActionBlock(
                        title = "Try again",
                        icon = MelreDorIcon.DOC,
                        tone = MelreDorTone.Slate,
                        onClick = { reload() },
                    )
                }
            }
            is EstateDirectivesState.Content -> {
                MelreDorSectionTitle("Your directives")
                // An empty list gets a guidance block instead of an empty column. Otherwise one
                // `DirectiveRow` is drawn per directive, in list order.
                if (current.directives.isEmpty()) {
                    MelreDorStatusBlock(
                        "No directives yet",
                        "Add a living will, power of attorney or instructions above so your family knows your wishes.",
                        icon = MelreDorIcon.GAVEL,
                        tone = MelreDorTone.Gray,
                    )
                } else {
                    MelreDorBlockColumn { current.directives.forEach { directive -> DirectiveRow(directive) } }
                }
            }
        }
    }
}

/**
 * One card per directive, with an icon tile and a text column. The column's weight of 1 lets it
 * take the width the tile and spacer leave.
 */
@Composable
private fun DirectiveRow(directive: EstateDirective) {
    MelreDorBlockCard {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(MelreDorSpace.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            MelreDorIconTile(MelreDorIcon.GAVEL, MelreDorTone.Blue)
            Spacer(Modifier.width(MelreDorSpace.sm))
            Column(Modifier.weight(1f)) {
                Text(directive.label, color = MelreDorPalette.ink, style = androidx.compose.material3.MaterialTheme.typography.titleSmall)
                Text(directiveSubtitle(directive), color = MelreDorPalette.muted, style = androidx.compose.material3.MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/**
 * Joins the non-null parts with " · ". For example, kind `POWER_OF_ATTORNEY` with signedAt
 * "2026-05-01" gives "Power of attorney · signed 2026-05-01", while a null or blank signedAt
 * leaves just "Power of attorney".
 */
private fun directiveSubtitle(directive: EstateDirective): String =
    listOfNotNull(kindLabel(directive.kind), directive.signedAt?.takeIf { it.isNotBlank() }?.let { "signed $it" }).joinToString(" · ")

/**
 * Codes not found in `DirectiveKinds` are shown raw. For example, "TRUST" is displayed as "TRUST".
 */
private fun kindLabel(raw: String): String = DirectiveKinds.firstOrNull { it.first == raw }?.second ?: raw
