/*
 * Looks up the stored category id in the given list and shows one note, built from the matching
 * category's coverage.
 */
package com.melredor.android.ui.revealrules

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyTaxonomy
import com.melredor.android.ui.design.MelreDorNote

/** The chosen category's coverage sentence, or the prompt to pick one. */
@Composable
internal fun ColumnScope.RevealRulesCategoryNote(categories: List<LegacyTaxonomy.Category>, category: MutableState<String>) {
    // The first category with a matching id wins. An id with no match, such as a value stored
    // before any pick, falls back to the pick prompt.
    MelreDorNote(
        body = categories.firstOrNull { it.id == category.value }
            ?.let { stringResource(R.string.reveal_rules_covers, it.coverage) }
            ?: stringResource(R.string.reveal_rules_pick_category),
    )
}
