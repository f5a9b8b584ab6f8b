/*
 * Shows a three-way segmented control for the grant's release condition, with a hint note below
 * it. Picking a segment writes the new condition to releaseCondition. It then prunes
 * selectedCategories, so categories selected earlier stay consistent with what the new condition
 * permits. The note's text and colour are re-read from releaseCondition on each recomposition.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.feature.keyrelease.GrantReleaseCondition
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSegmentedControl
import com.melredor.android.ui.design.MelreDorTone

@Composable
internal fun ConditionBlock(
    column: ColumnScope, releaseCondition: MutableState<GrantReleaseCondition>, selectedCategories: SnapshotStateList<VaultCategory>
): Unit {
    // This order fixes the segment order and the index mapping: 0 is DEATH, 1 is WHILE_ALIVE and 2
    // is HOSPITALISATION.
    val conditionOptions = listOf(
      GrantReleaseCondition.DEATH to R.string.keyrelease_condition_death,
      GrantReleaseCondition.WHILE_ALIVE to R.string.keyrelease_condition_alive,
      GrantReleaseCondition.HOSPITALISATION to R.string.keyrelease_condition_hospitalisation,
    )
    // If the current condition is not in the list, indexOfFirst gives -1. coerceAtLeast(0) then
    // shows segment 0 (DEATH) as selected without changing the state.
    MelreDorSegmentedControl(
      options = conditionOptions.map { stringResource(it.second) },
      selectedIndex = conditionOptions.indexOfFirst { it.first == releaseCondition.value }.coerceAtLeast(0),
      onSelect = remember<(Int) -> Unit>(conditionOptions) {
        {
          // The assignment must come first, because the next line reads releaseCondition.value to
          // decide which categories stay.
          releaseCondition.value = conditionOptions[it].first
          // Drop any selected category the new condition can't release.
          selectedCategories.retainAll(releaseCondition.value.getReleasableCategories())
        }
      },
    )
    // The when has no else branch, so it must cover every GrantReleaseCondition value. The tone is
    // orange only for HOSPITALISATION.
    MelreDorNote(
      body = stringResource(
        when (releaseCondition.value) {
          GrantReleaseCondition.WHILE_ALIVE -> R.string.keyrelease_condition_alive_hint
          GrantReleaseCondition.HOSPITALISATION ->
            R.string.keyrelease_condition_hospitalisation_hint
          GrantReleaseCondition.DEATH -> R.string.keyrelease_condition_death_hint
        }
      ),
      tone = if (releaseCondition.value == GrantReleaseCondition.HOSPITALISATION) MelreDorTone.Orange
      else MelreDorTone.Gray,
    )
}
