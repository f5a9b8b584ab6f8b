/*
 * Builds the estate directives screen: an add-directive form above a list of saved directives. A
 * remembered view model gets lambdas for listing and adding through the repository and a setter
 * that writes the screen's state, so every state change flows back into this composable through
 * that setter. The first load runs once on the IO dispatcher, and the screen then shows a loading
 * row, an error with retry, an empty note or one card per directive. Form field holders are
 * created here and passed to DirectiveFormContent, which also gets the vault DEK, the scope and
 * the view model.
 */
package com.melredor.android.ui.estatedirectives

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorLoadingRow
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
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.vault.rememberVaultDek
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Has a ColumnScope receiver, so it can only be invoked inside a column block, as the Loading
 * branch does.
 */
private val LoadingAction: @Composable ColumnScope.() -> Unit = { MelreDorLoadingRow() }

/**
 * Each pair is the stored kind code and its display label. List order sets the choice order, and
 * index 0 (LIVING_WILL) is the default selection. kindLabel maps codes back to labels through this
 * same list.
 */
internal val DirectiveKinds = listOf(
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
    // null when no vault key is available. canSubmit is then false, so nothing can be added.
    val dek = rememberVaultDek()
    var state by remember { mutableStateOf<EstateDirectivesState>(EstateDirectivesState.Loading) }
    // Remembered without keys, so the view model keeps the repository it first received. Its third
    // lambda is the only path that writes state.
    val viewModel = remember {
        EstateDirectivesViewModel(
            { repository.list() },
            { repository.add(it) },
            { state = it },
        )
    }

    // Keyed on Unit, so this runs once when the screen enters composition, not on every
    // recomposition. Later loads go through RetryContent and the view model's add.
    LaunchedEffect(Unit) {
        // load runs on the IO dispatcher, so the state setter it calls is also invoked off the
        // main thread.
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // 0 selects the first entry of DirectiveKinds, LIVING_WILL, as the default kind.
    val kindIndexState = remember { mutableIntStateOf(0) }
    val nameState = remember { mutableStateOf("") }
    val detailsState = remember { mutableStateOf("") }
    // Not part of canSubmit, so the signed date is optional.
    val signedAtState = remember { mutableStateOf("") }
    val name by nameState
    val details by detailsState
    // null during Loading and Error, so the form shows no action error.
    val content = state as? EstateDirectivesState.Content
    // Requires a DEK plus non-blank name and details. Whitespace-only input counts as blank.
    val canSubmit = dek != null && name.isNotBlank() && details.isNotBlank()
    MelreDorScreenScaffold(
        title = "Estate directives",
        eyebrow = "Wills & estate",
        subtitle = "Living wills, powers of attorney and instructions — encrypted for your family",
        onBack = onBack,
    ) {
        MelreDorSectionTitle("Add a directive")
        MelreDorBlockColumn {
            DirectiveFormContent(
                kindIndexState = kindIndexState,
                dek = dek,
                content = content,
                canSubmit = canSubmit,
                nameState = nameState,
                detailsState = detailsState,
                signedAtState = signedAtState,
                scope = scope,
                viewModel = viewModel,
            )
        }

        // Captured as a local value so the smart cast gives each branch access to that state's
        // fields.
        when (val current = state) {
            is EstateDirectivesState.Loading -> MelreDorBlockColumn { LoadingAction() }
            is EstateDirectivesState.Error -> {
                MelreDorStatusBlock("We couldn't load this", current.message, icon = MelreDorIcon.ALERT, tone = MelreDorTone.Red)
                MelreDorBlockColumn {
                    RetryContent(scope, viewModel)
                }
            }
            is EstateDirectivesState.Content -> {
                MelreDorSectionTitle("Your directives")
                // An empty list shows an explanatory block instead of an empty column.
                if (current.directives.isEmpty()) {
                    MelreDorStatusBlock(
                        "No directives yet",
                        "Add a living will, power of attorney or instructions above so your family knows your wishes.",
                        icon = MelreDorIcon.GAVEL,
                        tone = MelreDorTone.Gray,
                    )
                } else {
                    MelreDorBlockColumn { EstateDirectivesColumnContent(current) }
                }
            }
        }
    }
}

@Composable
internal fun DirectiveRow(directive: EstateDirective) {
    // Each card shows the directive's own label as its title and the kind and signing date as its
    // subtitle.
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
 * Blank or null signedAt is dropped before joining. For example, a directive of kind
 * POWER_OF_ATTORNEY with no date gives "Power of attorney", and one with signedAt S gives "Power
 * of attorney · signed S".
 */
private fun directiveSubtitle(directive: EstateDirective): String =
    listOfNotNull(kindLabel(directive.kind), directive.signedAt?.takeIf { it.isNotBlank() }?.let { "signed $it" }).joinToString(" · ")

/**
 * An unknown code falls back to the raw string. For example, "CUSTOM" is shown as "CUSTOM".
 */
private fun kindLabel(raw: String): String = DirectiveKinds.firstOrNull { it.first == raw }?.second ?: raw
