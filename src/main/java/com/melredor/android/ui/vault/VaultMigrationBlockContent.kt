/*
 * Renders the migration section into a column: a blue intro note, a three-column card with the
 * report's total, migrated and remaining row counts, an optional green notice banner, an optional
 * red failure banner and an orange locked note. The banner text comes from two MutableState
 * holders of the same kind the submit action in this package writes, so reading them here redraws
 * the block when a submit finishes. The locked note depends only on whether a vault key was
 * supplied.
 */
package com.melredor.android.ui.vault

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.vault.VaultItemMigrationReport
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** Migration intro and counts plus the notice/failure banners and the locked note. */
internal class VaultMigrationBlockContent(
    private val counts: VaultItemMigrationReport,
    private val dek: ByteArray?,
    private val noticeState: MutableState<String?>,
    private val failureState: MutableState<String?>,
) {
    /**
     * Draws its parts in a fixed order, top to bottom, and reading the states below subscribes
     * this composable to their changes.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        MelreDorNote(
            body = stringResource(R.string.vault_migration_intro),
            tone = MelreDorTone.Blue,
        )
        // The counts are printed as the report gives them, so a report of 10 total and 4 migrated
        // shows 10, 4 and whatever unmigratedRows holds.
        MelreDorKeyValueCard(
            rows = listOf(
                stringResource(R.string.vault_migration_total) to counts.totalRows.toString(),
                stringResource(R.string.vault_migration_migrated) to counts.migratedRows.toString(),
                stringResource(R.string.vault_migration_remaining) to counts.unmigratedRows.toString(),
            ),
            columns = 3,
        )
        // Reading the value once into a local lets the null check smart-cast it, and a null notice
        // shows no banner at all.
        val notice = noticeState.value
        if (notice != null) {
            MelreDorBanner(title = notice, tone = MelreDorTone.Green, icon = MelreDorIcon.CHECK)
        }
        val failure = failureState.value
        if (failure != null) {
            // The banner title is a fixed string, and the raw failure message goes into the body.
            MelreDorBanner(
                title = stringResource(R.string.vault_migration_failed),
                body = failure,
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
            )
        }
        // A null key means no plaintext can be read or encrypted, and the submit action returns
        // early in the same case, so this note explains why nothing happens.
        if (dek == null) {
            MelreDorNote(
                title = stringResource(R.string.vault_migration_locked_title),
                body = stringResource(R.string.vault_migration_locked_body),
                tone = MelreDorTone.Orange,
            )
        }
    }
}
