/*
 * Delete callback for a backup card. It marks its row as the one waiting for delete confirmation.
 */
package com.melredor.android.ui.security.backup

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.backup.BackupRow
import kotlin.jvm.internal.Lambda

internal class ConfirmDeleteAction(
  private val row: BackupRow,
  private val confirmDeleteDelegate: MutableState<BackupRow?>,
) : Lambda<Unit>(0), () -> Unit {
  override fun invoke() {
    // This replaces any row already pending, so the last tap wins.
    confirmDeleteDelegate.value = row
  }
}
