/*
 * Draws the top of the backup screen: a blue note about sealed backups, an orange warning while
 * the vault is locked, a name field and a create button. The two MutableState holders are shared
 * with the caller. When the label text or the loading flag changes, the field and the button
 * recompose. The create button's click action gets the same label holder, scope and view model.
 */
package com.melredor.android.ui.security.backup

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.backup.BackupViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.CoroutineScope

internal class BackupHeaderColumnContent(
  private val vaultUnlocked: Boolean,
  private val labelDelegate: MutableState<String>,
  private val loadingDelegate: MutableState<Boolean>,
  private val scope: CoroutineScope,
  private val viewModel: BackupViewModel,
) {
  @Composable
  fun invoke(
    columnScope: ColumnScope,
  ) {
    MelreDorNote(
      title = stringResource(R.string.backup_note_sealed_title),
      body = stringResource(R.string.backup_note_sealed_body),
      tone = MelreDorTone.Blue,
    )
    // The lock warning shows only when vaultUnlocked is false. The same flag also disables the
    // field and the button below.
    if (!vaultUnlocked) {
      MelreDorNote(
        title = stringResource(R.string.backup_locked_title),
        body = stringResource(R.string.backup_locked_body),
        tone = MelreDorTone.Orange,
      )
    }
    // The field can be edited only while unlocked and not loading. The updater is remembered, so
    // one instance lasts across recompositions.
    MelreDorField(
      label = stringResource(R.string.backup_name_label),
      value = labelDelegate.value,
      onValueChange = remember { LabelUpdater(labelDelegate) },
      placeholder = stringResource(R.string.backup_name_placeholder),
      helper = stringResource(R.string.backup_name_helper),
      enabled = vaultUnlocked && !loadingDelegate.value,
    )
    // All three conditions must hold: unlocked, not loading and a non-blank label. A label of only
    // spaces keeps the button disabled.
    MelreDorButton(
      label = stringResource(R.string.backup_create_action),
      onClick = CreateBackupAction(scope, labelDelegate, viewModel),
      enabled = (vaultUnlocked && !loadingDelegate.value) && labelDelegate.value.isNotBlank(),
      loading = loadingDelegate.value,
    )
  }
}
