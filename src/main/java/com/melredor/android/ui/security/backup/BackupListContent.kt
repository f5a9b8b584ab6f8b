/*
 * Lists saved backups as cards, or shows an empty-state note when there are none. Tapping restore
 * or delete does not act at once. The tap only stores the chosen row in a shared holder that waits
 * for confirmation.
 */
package com.melredor.android.ui.security.backup

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.backup.BackupRow
import com.melredor.android.ui.design.MelreDorNote

internal class BackupListContent(
  private val backups: List<BackupRow>,
  private val vaultUnlocked: Boolean,
  private val loadingDelegate: MutableState<Boolean>,
  private val confirmRestoreDelegate: MutableState<BackupRow?>,
  private val confirmDeleteDelegate: MutableState<BackupRow?>,
) {
  @Composable
  fun invoke(
    columnScope: ColumnScope,
  ) {
    if (backups.isEmpty()) {
      MelreDorNote(
        title = stringResource(R.string.backup_empty_title),
        body = stringResource(R.string.backup_empty_body),
      )
    } else {
      for (element in backups) {
        val row = element
        // While loading, every card gets enabled false. Restore also needs the vault unlocked, but
        // delete does not.
        BackupCard(
          row = row,
          enabled = !loadingDelegate.value,
          restoreEnabled = vaultUnlocked && !loadingDelegate.value,
          // Callbacks are cached per row.
          onRestore = remember(row) { ConfirmRestoreAction(row, confirmRestoreDelegate) },
          onDelete = remember(row) { ConfirmDeleteAction(row, confirmDeleteDelegate) },
        )
      }
    }
  }
}
