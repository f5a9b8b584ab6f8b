/*
 * Builds the toggle card that lets the user pick vault categories, with one entry per
 * VaultCategory. Each entry is enabled and can show as checked only when the current release
 * condition can release that category. Locked entries get a subtitle saying why. Toggle changes go
 * through CategoryToggle with the shared selectedCategories list.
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
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry

@Composable
internal fun CategoryToggleBlock(
    column: ColumnScope, selectedCategories: SnapshotStateList<VaultCategory>, releaseCondition: MutableState<GrantReleaseCondition>
): Unit {
    MelreDorToggleCard(
      entries = VaultCategory.values().map { category ->
        val allowed = category in releaseCondition.value.getReleasableCategories()
        MelreDorToggleEntry(
          title = category.id,
          subtitle = if (allowed) null
          else stringResource(R.string.keyrelease_condition_hospitalisation_category_locked),
          checked = allowed && category in selectedCategories,
          enabled = allowed,
          onCheckedChange = remember<(Boolean) -> Unit>(category) { CategoryToggle(selectedCategories, category) },
        )
      },
    )
}
