/*
 * Restore callback for a backup card. It marks its row as the one waiting for restore
 * confirmation.
 */
package com.melredor.android.ui.security.backup

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.backup.BackupRow
import kotlin.jvm.internal.Lambda

internal class ConfirmRestoreAction(
  private val row: BackupRow,
  private val confirmRestoreDelegate: MutableState<BackupRow?>,
) : Lambda<Unit>(0), () -> Unit {
  override fun invoke() {
    // This replaces any row already pending, so a later tap on another row replaces an earlier
    // one.
    confirmRestoreDelegate.value = row
  }
}
