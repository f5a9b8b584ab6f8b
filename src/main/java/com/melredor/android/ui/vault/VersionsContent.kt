/*
 * Draws the version list inside a column: a gray note, then one key-value card with a row per
 * loaded version. Because versions.value is read during composition, replacing the list redraws
 * the card.
 */
package com.melredor.android.ui.vault

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.vault.VersionRow
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

internal class VersionsContent(private val versions: MutableState<List<VersionRow>>) {
    @Composable
    fun ColumnScope.invoke() {
        MelreDorNote(stringResource(R.string.vault_versions_note), tone = MelreDorTone.Gray)
        MelreDorKeyValueCard(
            versions.value.map {
                // Each pair is the formatted version number and its creation time, or the
                // unknown-value text when createdAt is null; an empty list passes no pairs.
                stringResource(R.string.documents_version_number, it.number) to (it.createdAt ?: stringResource(R.string.value_unknown))
            },
        )
    }
}
