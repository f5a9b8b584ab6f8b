/*
 * Shows a Compose screen for editing per-category reveal rules: which role or nominee may see a
 * category, under which reveal rule, and after how many days. On first composition it loads the
 * rules through the view model, then the legacy type definitions that feed the category picker,
 * then nominees when a nominees repository is given. The view model reports each new state through
 * a callback that writes the remembered `state`, which drives the scaffold and the rule list.
 * Draft choices live in remembered state until "Save rule" sends them to the view model on the IO
 * dispatcher; `RuleCard` renders one stored rule.
 */
package com.melredor.android.ui.revealrules

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyTaxonomy
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.feature.revealrules.CategoryRevealRule
import com.melredor.android.feature.revealrules.RevealRuleUpsertRequest
import com.melredor.android.feature.revealrules.RevealRules
import com.melredor.android.feature.revealrules.RevealRulesRepository
import com.melredor.android.feature.revealrules.RevealRulesState
import com.melredor.android.feature.revealrules.RevealRulesViewModel
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Builds the editor from remembered state only, so every selection survives recomposition but not
 * leaving the composition; `nomineesRepository` being null just leaves the recipient row with the
 * everyone option alone.
 */
@Composable
fun RevealRulesScreen(
    repository: RevealRulesRepository,
    recordsRepository: LegacyObjectRepository,
    nomineesRepository: NomineesRepository? = null,
) {
    val revealRulesRepository = repository
    val legacyObjectRepository = recordsRepository
    var nominees by remember { mutableStateOf<List<NomineeResponse>>(emptyList()) }
    var recipientIndex by remember { mutableStateOf(0) } // 0 = everyone
    var delayText by remember { mutableStateOf("") }
    var state by remember { mutableStateOf<RevealRulesState>(RevealRulesState.Loading) }
    // Created once without keys, so the lambdas keep the repository passed on first composition
    // even if a later recomposition passes another one; the last lambda is how the view model
    // pushes Loading, Error or Content back into `state`.
    val viewModel = remember {
        RevealRulesViewModel(
            { revealRulesRepository.list() },
            { revealRulesRepository.upsert(it) },
            { revealRulesRepository.delete(it) },
            { state = it },
        )
    }
    val scope = rememberCoroutineScope()

    // Legacy definitions drive the category picker; on failure the list stays empty.
    var definitions by remember { mutableStateOf<List<LegacyTypeDefinitionDto>>(emptyList()) }

    // Draft-entry state; parsed on submit.
    var category by remember { mutableStateOf<String?>(null) }
    var knowledgeRole by remember { mutableStateOf<String?>(null) }
    var revealRule by remember { mutableStateOf("REVEAL_AFTER_APPROVAL") }

    // Runs once when the screen enters composition, and the three loads run one after another, so
    // the category picker stays empty until the rule list has loaded. A failed definitions fetch
    // leaves `definitions` as it was, while a failed nominees fetch resets `nominees` to empty.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { viewModel.load() }
        val result = withContext(Dispatchers.IO) { fetchLegacyTypeDefinitions(legacyObjectRepository) }
        if (result is ApiResult.Success) definitions = result.value
        if (nomineesRepository != null) {
            when (val res = withContext(Dispatchers.IO) { fetchCurrentOwnerNominees(nomineesRepository) }) {
                is ApiResult.Success -> nominees = res.value
                else -> nominees = emptyList()
            }
        }
    }

    // Null while loading or after an error; the scaffold body then returns early and only the
    // scaffold's own loading or error view shows.
    val content = state as? RevealRulesState.Content
    // Recomputed on each recomposition from `definitions`, so it is empty until the definitions
    // fetch succeeds.
    val categories = LegacyTaxonomy.categories(definitions)
    // "everyone" is the null sentinel; [RevealRules.ROLES] holds the known roles.
    val roleOptions: List<String?> = listOf(null) + RevealRules.ROLES
    val revealOptions = RevealRules.ALL

    val stringsEyebrow = stringResource(R.string.reveal_rules_eyebrow)
    val stringsTitle = stringResource(R.string.reveal_rules_title)
    // The error message from the view model is inserted into the body string, and the retry label
    // pairs with `onRetry` below.
    val screenState = when (val s = state) {
        is RevealRulesState.Loading -> MelreDorScreenState.Loading
        is RevealRulesState.Error -> MelreDorScreenState.Error(
            stringResource(R.string.reveal_rules_error_title),
            stringResource(R.string.reveal_rules_error_body, s.message),
            stringResource(R.string.action_retry),
        )
        is RevealRulesState.Content -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        eyebrow = stringsEyebrow,
        title = stringsTitle,
        subtitle = "Control what each nominee can ever see, by category.",
        state = screenState,
        onRetry = { scope.launch { reloadRevealRules(viewModel) } },
    ) {
        if (content == null) return@MelreDorScreenScaffold
        MelreDorBlockColumn {
            // Shows only the number of stored rules, for example "3".
            Text(
                text = content.rules.size.toString(),
                color = MelreDorPalette.ink,
                style = MaterialTheme.typography.titleSmall,
            )
        }
        MelreDorSectionTitle(stringResource(R.string.reveal_rules_section_category))
        MelreDorFilterChipRow(
            options = categories.map { it.label },
            selectedIndex = categories.indexOfFirst { it.id == category },
            onSelect = { category = categories[it].id },
        )
        MelreDorBlockColumn {
            Text(
                text = categories.firstOrNull { it.id == category }?.label
                    ?: stringResource(R.string.reveal_rules_summary_placeholder),
                color = MelreDorPalette.muted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        MelreDorSectionTitle(stringResource(R.string.reveal_rules_section_who))
        // The leading null option becomes the localized "everyone" label; every other entry goes
        // through `RevealRules.roleLabel`.
        val roleLabels = roleOptions.map {
            it?.let(RevealRules::roleLabel) ?: stringResource(R.string.reveal_rules_everyone)
        }
        MelreDorFilterChipRow(
            options = roleLabels,
            selectedIndex = roleOptions.indexOf(knowledgeRole).coerceAtLeast(0),
            onSelect = { knowledgeRole = roleOptions[it] },
        )
        MelreDorSectionTitle(stringResource(R.string.reveal_rules_section_what))
        MelreDorBlockColumn {
            MelreDorFilterChipRow(
                options = revealOptions.map { RevealRules.label(it) },
                selectedIndex = revealOptions.indexOf(revealRule).coerceAtLeast(0),
                onSelect = { revealRule = revealOptions[it] },
            )
            // The first recipient option stands for everyone.
            MelreDorFilterChipRow(
                options = listOf(stringResource(R.string.reveal_rules_everyone)) + nominees.map { it.name },
                selectedIndex = recipientIndex,
                onSelect = { recipientIndex = it },
            )
            // Kept as raw text and parsed only on save: "7" becomes 7, while blank or non-numeric
            // text becomes null.
            OutlinedTextField(
                value = delayText,
                onValueChange = { delayText = it },
                label = { Text("Delay (days)") },
                modifier = Modifier.fillMaxWidth(),
            )
            Text(
                text = ruleSummary(
                    categories.firstOrNull { it.id == category }?.label,
                    knowledgeRole?.let(RevealRules::roleLabel),
                    RevealRules.label(revealRule),
                ),
                color = MelreDorPalette.muted,
                style = MaterialTheme.typography.bodySmall,
            )
            MelreDorButton(
                "Save rule",
                {
                    // With no category chosen the click does nothing, so a rule is never saved
                    // without one.
                    val selectedCategory = category ?: return@MelreDorButton
                    // The draft values are read when the coroutine runs, and the save happens off
                    // the main thread.
                    scope.launch(Dispatchers.IO) {
                        viewModel.save(
                            category = selectedCategory,
                            knowledgeRole = knowledgeRole,
                            revealRule = revealRule,
                            recipientId = nominees.getOrNull(recipientIndex - 1)?.publicId,
                            delayDays = delayText.toIntOrNull(),
                        )
                    }
                },
            )
        }
        MelreDorSectionTitle(stringResource(R.string.reveal_rules_section_yours))
        // Shares the screen's scope and view model, so actions on stored rules go through the same
        // state callback as saving.
        MelreDorBlockColumn { RevealRulesColumnContent(content, scope, viewModel) }
    }
}

/**
 * Returns the placeholder until a category is chosen; a null role becomes the "everyone" summary
 * word. With category "Finance", role null and reveal label "After approval", the body string gets
 * ("everyone" text, "After approval", "Finance") in that order.
 */
@Composable
internal fun ruleSummary(categoryLabel: String?, roleLabel: String?, revealLabel: String): String {
    if (categoryLabel == null) return stringResource(R.string.reveal_rules_summary_placeholder)
    val who = roleLabel ?: stringResource(R.string.reveal_rules_summary_everyone)
    return stringResource(R.string.reveal_rules_summary_body, who, revealLabel, categoryLabel)
}

/**
 * Renders one stored rule as a card: the humanised category with a green active chip or a red chip
 * when the taxonomy does not know the category, then its role and reveal labels, optional
 * recipient and delay details, a warning showing the raw category id for unknown categories, and a
 * danger-styled remove button that calls `onRemove`.
 */
@Composable
internal fun RuleCard(rule: CategoryRevealRule, onRemove: () -> Unit) {
    // A rule on a category the taxonomy doesn't know protects nothing.
    val known = LegacyTaxonomy.isKnownRevealCategory(rule.category)
    MelreDorBlockCard {
        Column(Modifier.padding(MelreDorSpace.md)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = LegacyTaxonomy.humanise(rule.category),
                    modifier = Modifier.weight(1f),
                    color = MelreDorPalette.ink,
                    style = MaterialTheme.typography.titleSmall,
                )
                Spacer(Modifier.width(MelreDorSpace.s))
                MelreDorStatusChip(
                    if (known) {
                        stringResource(R.string.rules_status_active)
                    } else {
                        stringResource(R.string.reveal_rules_protects_nothing)
                    },
                    if (known) MelreDorTone.Green else MelreDorTone.Red,
                )
            }
            Spacer(Modifier.height(MelreDorSpace.xs))
            // Joins the role label and the reveal-rule label with a middle dot, for example
            // "Family · After approval".
            Text(
                text = RevealRules.roleLabel(rule.knowledgeRole) + " · " + RevealRules.label(rule.revealRule),
                color = MelreDorPalette.muted,
                style = MaterialTheme.typography.bodySmall,
            )
            // The details line appears only when a recipient is set or the delay is above zero; a
            // null, zero or negative delay adds no part, so a rule with a recipient and delay 0
            // shows only the recipient text.
            if (rule.recipientId != null || (rule.delayDays ?: 0) > 0) {
                val parts = listOfNotNull(
                    rule.recipientId?.let { stringResource(R.string.reveal_rules_card_recipient) },
                    rule.delayDays?.takeIf { it > 0 }?.let { stringResource(R.string.reveal_rules_card_delay, it) },
                )
                Text(
                    text = parts.joinToString(" · "),
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Names the raw category id so the user can tell which stored value the taxonomy
            // rejected.
            if (!known) {
                Spacer(Modifier.height(MelreDorSpace.s))
                Text(
                    text = stringResource(R.string.reveal_rules_unknown_category, rule.category),
                    color = MelreDorTone.Red.text,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Spacer(Modifier.height(MelreDorSpace.m))
            Row(Modifier.fillMaxWidth()) {
                // Removal is left entirely to the caller's `onRemove`; the card keeps no state of
                // its own.
                MelreDorButton(
                    stringResource(R.string.reveal_rules_remove),
                    onRemove,
                    variant = MelreDorButtonVariant.Danger,
                )
            }
        }
    }
}
