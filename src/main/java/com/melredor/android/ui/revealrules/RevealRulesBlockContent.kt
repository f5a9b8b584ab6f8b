/*
 * Draws the reveal-rule editing block: a rule choice card, a summary note, an optional recipient
 * chip row, a delay field and a save button. Every input lives in MutableState holders passed in
 * by the caller, so edits made here are seen by anyone else reading those holders. The save button
 * reads all the holders, clears the category and then launches viewModel.save on the IO dispatcher
 * in the given scope.
 */
package com.melredor.android.ui.revealrules

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyTaxonomy
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.revealrules.RevealRules
import com.melredor.android.feature.revealrules.RevealRulesViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorChoiceCard
import com.melredor.android.ui.design.MelreDorChoiceEntry
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Body lambda of the block column in RevealRulesScreen
internal class RevealRulesBlockContent(private val revealOptions: List<String>,
    private val categories: List<LegacyTaxonomy.Category>,
    private val ruleState: androidx.compose.runtime.MutableState<String>,
    private val categoryState: androidx.compose.runtime.MutableState<String?>,
    private val roleState: androidx.compose.runtime.MutableState<String?>,
    private val nomineesState: androidx.compose.runtime.MutableState<List<NomineeResponse>>,
    private val recipientIndexState: androidx.compose.runtime.MutableState<Int>,
    private val delayDaysState: androidx.compose.runtime.MutableState<String>,
    private val scope: CoroutineScope,
    private val viewModel: RevealRulesViewModel
) {
    /**
     * The rule card uses indexOf, which gives -1 when ruleState holds a value missing from
     * revealOptions, and coerceAtLeast turns that into 0, so the first entry is shown as selected.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // ---- Reveal-rule choice ----
        MelreDorChoiceCard(
            entries = revealOptions.map { MelreDorChoiceEntry(title = RevealRules.label(it)) },
            selectedIndex = revealOptions.indexOf(ruleState.value).coerceAtLeast(0),
            onSelect = remember { RuleSelection(revealOptions = revealOptions, rule = ruleState) },
        )

        // ---- Active-rule summary ----
        MelreDorNote(
            title = stringResource(R.string.reveal_rules_summary_title),
            body = ruleSummary(
                categoryLabel = categories.firstOrNull { it.id == categoryState.value }?.label,
                roleLabel = roleState.value?.let { RevealRules.roleLabel(it) },
                revealLabel = RevealRules.label(ruleState.value),
            ),
            tone = if (categoryState.value === null) MelreDorTone.Gray else MelreDorTone.Orange,
        )

        // ---- Recipient choice (nominees) + optional delay ----
        if (nomineesState.value.isNotEmpty()) {
            // Chip 0 is the everyone label and nominee k sits at chip k + 1, matching the offset
            // undone on save. The row only appears when there is at least one nominee.
            MelreDorFilterChipRow(
                options = listOf(stringResource(R.string.reveal_rules_recipient_everyone))
                    .plus(nomineesState.value.map(NomineeResponse::name)),
                selectedIndex = recipientIndexState.value,
                onSelect = remember { RecipientIndexSelection(recipientIndex = recipientIndexState) },
            )
        }

        // The delay is kept as raw text and only parsed on save, where toIntOrNull gives null for
        // blank or non-numeric input, so "7" becomes 7 and "" becomes null.
        MelreDorField(
            label = stringResource(R.string.reveal_rules_delay_label),
            value = delayDaysState.value,
            onValueChange = remember { DelayDaysInput(delayDays = delayDaysState) },
            helper = stringResource(R.string.reveal_rules_delay_helper),
        )

        // The button is disabled while no category is set, and onClick also returns early in that
        // case. All values are copied into locals before categoryState is cleared, so save still
        // gets the chosen category while the button disables again.
        MelreDorButton(
            label = stringResource(R.string.reveal_rules_save),
            onClick = {
                val cat = categoryState.value ?: return@MelreDorButton
                val role = roleState.value
                val rule = ruleState.value
                val nominee = when (val i = recipientIndexState.value) {
                    // Index 0 means everyone, so no nominee is sent. Index 2 maps to
                    // nomineesState.value[1].publicId, and an index past the list gives null
                    // through getOrNull.
                    0 -> null
                    else -> nomineesState.value.getOrNull(i - 1)?.publicId
                }
                val days = delayDaysState.value.toIntOrNull()
                categoryState.value = null
                scope.launch {
                    // launch returns at once, so the click handler does not wait for the save
                    // running on the IO dispatcher.
                    withContext(Dispatchers.IO) {
                        viewModel.save(cat, role, rule, nominee, days)
                    }
                }
            },
            enabled = categoryState.value !== null,
        )
    }
}
