/*
 * Renders the backup management screen by building a BackupViewModel over the repository's
 * current-owner calls; the view model pushes each BackupState into Compose state, and that state
 * picks the scaffold's loading, error or content view. An effect keyed on Unit runs once when the
 * screen enters composition. Retry calls reload, which holds a busy flag while the view model
 * loads on the IO dispatcher. Restore and delete each go through a confirmation dialog driven by a
 * nullable row state, and BackupCard draws one backup with a freshness chip and separately enabled
 * buttons.
 */
package com.melredor.android.ui.security.backup

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.backup.BackupPayload
import com.melredor.android.feature.backup.BackupRepository
import com.melredor.android.feature.backup.BackupRow
import com.melredor.android.feature.backup.BackupState
import com.melredor.android.feature.backup.BackupViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun BackupScreen(
    backupRepository: BackupRepository,
    snapshotProvider: () -> BackupPayload,
    dekProvider: () -> ByteArray?,
) {
    // Starts as Loading and changes only when the view model reports a new state through
    // onStateChange; each write recomposes the screen.
    val uiState = remember { mutableStateOf<BackupState>(BackupState.Loading) }
    // Busy flag shared by reload and the header and list content, so one flag gates every action
    // while an operation is in flight.
    val isOperating = remember { mutableStateOf(false) }
    val labelDraft = remember { mutableStateOf("") }
    // A non-null row opens the matching dialog below; setting it back to null closes it. The
    // delete dialog uses the same pattern.
    val confirmRestore = remember { mutableStateOf<BackupRow?>(null) }
    val confirmDelete = remember { mutableStateOf<BackupRow?>(null) }
    // The snapshot the last restore staged, shown under the header until another restore replaces it.
    val restored = remember { mutableStateOf<BackupPayload?>(null) }

    // Remembered so the view model and its callbacks are built once per composition rather than on
    // every recomposition; each call forwards to the matching current-owner repository method.
    val viewModel = remember {
        BackupViewModel(
            listCall = { backupRepository.listCurrentOwnerBackups() },
            createCall = { request -> backupRepository.createCurrentOwnerBackup(request) },
            restoreCall = { backupId -> backupRepository.restoreCurrentOwnerBackup(backupId) },
            deleteCall = { backupId -> backupRepository.deleteCurrentOwnerBackup(backupId) },
            snapshotProvider = snapshotProvider,
            dekProvider = dekProvider,
            onStateChange = { state -> uiState.value = state },
        )
    }
    // Coroutines launched here are cancelled when the screen leaves composition, so a pending
    // retry or dialog action stops with it.
    val scope = rememberCoroutineScope()

    // With Unit as the key, the effect starts once on entry and is not restarted by recomposition.
    LaunchedEffect(Unit, ReloadBackupsEffect(isOperating, viewModel))

    // Any state other than Content yields an empty list; for example, Loading gives the list
    // content zero rows.
    val content = (uiState.value as? BackupState.Content)?.backups.orEmpty()
    // Re-evaluated on every recomposition; a null key from the provider makes dekReady false.
    val dekReady = dekProvider() != null

    // Restore confirmation
    confirmRestore.value?.let { row ->
        AlertDialog(
            onDismissRequest = DismissRestoreDialog(confirmRestore),
            title = { Text(stringResource(R.string.backup_restore_confirm_title)) },
            text = { Text(stringResource(R.string.backup_restore_confirm_body, row.label)) },
            confirmButton = {
                TextButton(onClick = RestoreBackupAction(row, scope, confirmRestore, viewModel, restored)) {
                    // The body text above formats the chosen row's label into the confirmation
                    // string.
                    Text(stringResource(R.string.action_confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = DismissRestoreDialog(confirmRestore)) {
                    Text(stringResource(R.string.action_cancel))
                }
            }
        )
    }

    // Delete confirmation
    confirmDelete.value?.let { row ->
        AlertDialog(
            onDismissRequest = DismissDeleteDialog(confirmDelete),
            title = { Text(stringResource(R.string.backup_delete_confirm_title)) },
            text = { Text(stringResource(R.string.backup_delete_confirm_body, row.label)) },
            confirmButton = {
                TextButton(onClick = DeleteBackupAction(row, scope, confirmDelete, viewModel)) {
                    Text(stringResource(R.string.action_confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = DismissDeleteDialog(confirmDelete)) {
                    Text(stringResource(R.string.action_cancel))
                }
            }
        )
    }

    // The when maps each BackupState to a scaffold state, and only Content lets the block below
    // render as the main view.
    MelreDorScreenScaffold(
        title = stringResource(R.string.backup_title),
        eyebrow = stringResource(R.string.backup_eyebrow),
        state = when (val s = uiState.value) {
            // For Error, the state's message is formatted into the error body, and the scaffold's
            // retry button triggers onRetry.
            BackupState.Loading -> MelreDorScreenState.Loading
            is BackupState.Error -> MelreDorScreenState.Error(
                title = stringResource(R.string.backup_error_title),
                body = stringResource(R.string.backup_error_body, s.message),
                retryLabel = stringResource(R.string.action_try_again),
            )
            is BackupState.Content -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { reload(isOperating, viewModel) } },
    ) {
        // --- Create backup section ---
        // A locked vault keeps the name field and create button disabled.
        MelreDorBlockColumn {
            // The header content is invoked with this column scope as its receiver, so it lays out
            // inside the same column as the restored note.
            BackupHeaderColumnContent(dekReady, labelDraft, isOperating, scope, viewModel).invoke(this)
            // Shows the counts from the last staged restore; it stays null until a restore sets
            // it.
            restored.value?.let { staged ->
                MelreDorNote(
                    title = stringResource(R.string.backup_restored_title),
                    body = stringResource(R.string.backup_restored_body, staged.assetCount, staged.contactCount, staged.ruleCount),
                    tone = MelreDorTone.Green,
                )
            }
        }

        // --- Backup list ---
        MelreDorSectionTitle(stringResource(R.string.backup_list_heading))
        MelreDorBlockColumn {
            // Receives both dialog states so that a card action can set the row that opens the
            // restore or delete confirmation.
            BackupListContent(content, dekReady, isOperating, confirmRestore, confirmDelete).invoke(this)
        }
    }
}

/**
 * Loads the backups off the main thread. The busy flag disables the create and card buttons until
 * the load finishes, and is cleared even if load throws or the effect is cancelled.
 */
internal suspend fun reload(loading: MutableState<Boolean>, viewModel: BackupViewModel) {
    // Set before the dispatcher switch so the buttons disable before any loading work begins.
    loading.value = true
    try {
        // The view model reports its result through onStateChange instead of a return value, so
        // nothing is read back here.
        withContext(Dispatchers.IO) { viewModel.load() }
    } finally {
        loading.value = false
    }
}

/**
 * Delete follows enabled and restore follows restoreEnabled, which lets a caller allow deleting
 * while restore stays off.
 */
@Composable
internal fun BackupCard(
    row: BackupRow,
    enabled: Boolean,
    restoreEnabled: Boolean,
    onRestore: () -> Unit,
    onDelete: () -> Unit,
) {
    MelreDorBlockCard {
        Column(modifier = Modifier.padding(MelreDorSpace.md)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The weight lets the label take the remaining row width while the chip keeps its
                // natural size at the end.
                Text(
                    text = row.label,
                    style = MaterialTheme.typography.titleSmall,
                    modifier = Modifier.weight(1f),
                    color = MelreDorPalette.ink,
                )
                Spacer(Modifier.width(MelreDorSpace.s))
                // A stale row shows the stale label in orange; any other row shows the fresh label
                // in green.
                MelreDorStatusChip(
                    label = stringResource(
                        if (row.stale) R.string.backup_chip_stale else R.string.backup_chip_fresh
                    ),
                    tone = if (row.stale) MelreDorTone.Orange else MelreDorTone.Green,
                )
            }
            Spacer(Modifier.height(MelreDorSpace.xs))
            // Null parts are dropped before joining; for example, status "ready" with no createdAt
            // shows just "ready" with no separator.
            Text(
                text = listOfNotNull(row.status, row.createdAt).joinToString(" · "),
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.muted,
            )
            Spacer(Modifier.height(MelreDorSpace.m))
            Row(modifier = Modifier.fillMaxWidth()) {
                // Both button columns use weight 1f, so they split the row width evenly around the
                // spacer.
                Column(modifier = Modifier.weight(1f)) {
                    MelreDorButton(
                        label = stringResource(R.string.backup_restore_action),
                        onClick = onRestore,
                        variant = MelreDorButtonVariant.Secondary,
                        enabled = restoreEnabled,
                    )
                }
                Spacer(Modifier.width(MelreDorSpace.m))
                Column(modifier = Modifier.weight(1f)) {
                    // Uses the Danger variant so that delete looks different from the Secondary
                    // restore button.
                    MelreDorButton(
                        label = stringResource(R.string.action_delete),
                        onClick = onDelete,
                        variant = MelreDorButtonVariant.Danger,
                        enabled = enabled,
                    )
                }
            }
        }
    }
}
