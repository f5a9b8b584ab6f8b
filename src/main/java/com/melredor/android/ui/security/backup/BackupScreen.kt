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
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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

/**
 * Backup list and actions for the current owner. The view model pushes every state through render
 * into uiState, which drives the scaffold. A null DEK hides creation and disables restore, but
 * delete stays available.
 */
@Composable
fun BackupScreen(
    backupRepository: BackupRepository,
    snapshotProvider: () -> BackupPayload,
    dekProvider: () -> ByteArray?,
) {
    val uiState = remember { mutableStateOf<BackupState>(BackupState.Loading) }
    val isOperating = remember { mutableStateOf(false) }
    var labelDraft by remember { mutableStateOf("") }
    val confirmRestore = remember { mutableStateOf<BackupRow?>(null) }
    val confirmDelete = remember { mutableStateOf<BackupRow?>(null) }

    // Remembered without keys, so the view model keeps the repository and providers from the first
    // composition. Arguments passed in later recompositions are not picked up.
    val viewModel = remember {
        BackupViewModel(
            listBackups = { backupRepository.listCurrentOwnerBackups() },
            createBackup = { request -> backupRepository.createCurrentOwnerBackup(request) },
            restoreBackup = { backupId -> backupRepository.restoreCurrentOwnerBackup(backupId) },
            deleteBackup = { backupId -> backupRepository.deleteCurrentOwnerBackup(backupId) },
            snapshotProvider = snapshotProvider,
            dekProvider = dekProvider,
            render = { state -> uiState.value = state },
        )
    }
    val scope = rememberCoroutineScope()

    // Runs once when the screen enters composition. isOperating disables the create and card
    // buttons until load finishes, and the finally block clears it even if load throws or the
    // effect is cancelled.
    LaunchedEffect(Unit) {
        isOperating.value = true
        try {
            withContext(Dispatchers.IO) { viewModel.load() }
        } finally {
            isOperating.value = false
        }
    }

    // Loading and Error both yield an empty list here.
    val content = (uiState.value as? BackupState.Content)?.backups.orEmpty()
    // Re-read on each recomposition of this screen. Calling dekProvider does not by itself
    // schedule a recomposition.
    val dekReady = dekProvider() != null

    // Restore confirmation
    confirmRestore.value?.let { row ->
        AlertDialog(
            onDismissRequest = { confirmRestore.value = null },
            title = { Text(stringResource(R.string.backup_restore_confirm_title)) },
            text = { Text(stringResource(R.string.backup_restore_confirm_body, row.label)) },
            confirmButton = {
                TextButton(onClick = {
                    confirmRestore.value = null
                    scope.launch {
                        // The dialog is closed before the work starts. Restore does not touch
                        // isOperating, so the buttons stay enabled meanwhile.
                        withContext(Dispatchers.IO) { viewModel.restoreBackup(row.id) }
                    }
                }) { Text(stringResource(R.string.action_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmRestore.value = null }) {
                    Text(stringResource(R.string.action_cancel))
                }
            }
        )
    }

    // Delete confirmation
    confirmDelete.value?.let { row ->
        AlertDialog(
            onDismissRequest = { confirmDelete.value = null },
            title = { Text(stringResource(R.string.backup_delete_confirm_title)) },
            text = { Text(stringResource(R.string.backup_delete_confirm_body, row.label)) },
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete.value = null
                    scope.launch {
                        // Same pattern as restore: the dialog closes at once and isOperating is
                        // not set.
                        withContext(Dispatchers.IO) { viewModel.deleteBackup(row.id) }
                    }
                }) { Text(stringResource(R.string.action_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmDelete.value = null }) {
                    Text(stringResource(R.string.action_cancel))
                }
            }
        )
    }

    MelreDorScreenScaffold(
        title = stringResource(R.string.backup_title),
        eyebrow = stringResource(R.string.backup_eyebrow),
        state = when (val s = uiState.value) {
            // Error carries the view model's message into the body text.
            BackupState.Loading -> MelreDorScreenState.Loading
            is BackupState.Error -> MelreDorScreenState.Error(
                title = stringResource(R.string.backup_error_title),
                body = stringResource(R.string.backup_error_body, s.message),
                retryLabel = stringResource(R.string.action_try_again),
            )
            is BackupState.Content -> MelreDorScreenState.Content
        },
        onRetry = {
            scope.launch {
                // Same busy-flag handling as the initial load.
                isOperating.value = true
                try {
                    withContext(Dispatchers.IO) { viewModel.load() }
                } finally {
                    isOperating.value = false
                }
            }
        },
    ) {
        // --- Create backup section ---
        MelreDorBlockColumn {
            if (!dekReady) {
                Text(
                    stringResource(R.string.backup_vault_locked),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else {
                OutlinedTextField(
                    value = labelDraft,
                    onValueChange = { labelDraft = it },
                    label = { Text(stringResource(R.string.backup_label_field)) },
                    placeholder = { Text(stringResource(R.string.backup_label_placeholder)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(MelreDorSpace.s))
                MelreDorButton(
                    text = if (isOperating.value) {
                        stringResource(R.string.backup_creating)
                    } else {
                        stringResource(R.string.backup_create)
                    },
                    onClick = {
                        isOperating.value = true
                        scope.launch {
                            // The try wraps the whole body so the flag resets on failure or
                            // cancellation.
                            try {
                                // Surrounding whitespace is dropped, so a blank field is passed as
                                // an empty string.
                                val trimmed = labelDraft.trim()
                                withContext(Dispatchers.IO) { viewModel.createBackup(trimmed) }
                                // Reached only if createBackup returns without throwing, so a
                                // failed create keeps the typed label.
                                labelDraft = ""
                            } finally {
                                isOperating.value = false
                            }
                        }
                    },
                    enabled = !isOperating.value,
                )
            }
        }

        // --- Backup list ---
        MelreDorSectionTitle(stringResource(R.string.backup_list_heading))
        MelreDorBlockColumn {
            if (content.isEmpty()) {
                Text(
                    stringResource(R.string.backup_empty_body),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else {
                // Restore additionally requires an unlocked vault, while delete only waits for
                // idle.
                content.forEach { row ->
                    BackupCard(
                        row = row,
                        enabled = !isOperating.value,
                        restoreEnabled = !isOperating.value && dekReady,
                        onRestore = { confirmRestore.value = row },
                        onDelete = { confirmDelete.value = row },
                    )
                }
            }
        }
    }
}

/**
 * One backup row. Restore and delete have separate enabled flags so delete can stay usable while
 * the vault is locked.
 */
@Composable
private fun BackupCard(
    row: BackupRow,
    enabled: Boolean,
    restoreEnabled: Boolean,
    onRestore: () -> Unit,
    onDelete: () -> Unit,
) {
    MelreDorBlockCard {
        Column(modifier = Modifier.padding(MelreDorSpace.md)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = row.label,
                    style = MaterialTheme.typography.titleSmall,
                    modifier = Modifier.weight(1f),
                    color = MelreDorPalette.ink,
                )
                Spacer(Modifier.width(MelreDorSpace.s))
                // Stale rows get an orange chip, all others green.
                MelreDorStatusChip(
                    label = stringResource(
                        if (row.stale) R.string.backup_chip_stale else R.string.backup_chip_fresh
                    ),
                    tone = if (row.stale) MelreDorTone.Orange else MelreDorTone.Green,
                )
            }
            Spacer(Modifier.height(MelreDorSpace.xs))
            // Null parts are dropped, so status "a" with createdAt "b" reads "a · b". If one is
            // null, the other shows alone, and if both are null the line is empty.
            Text(
                text = listOfNotNull(row.status, row.createdAt).joinToString(" · "),
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.muted,
            )
            Spacer(Modifier.height(MelreDorSpace.m))
            Row(modifier = Modifier.fillMaxWidth()) {
                // Equal weights split the width evenly on either side of the spacer.
                Column(modifier = Modifier.weight(1f)) {
                    MelreDorButton(
                        text = stringResource(R.string.backup_restore_action),
                        onClick = onRestore,
                        variant = MelreDorButtonVariant.Secondary,
                        enabled = restoreEnabled,
                    )
                }
                Spacer(Modifier.width(MelreDorSpace.m))
                Column(modifier = Modifier.weight(1f)) {
                    MelreDorButton(
                        text = stringResource(R.string.action_delete),
                        onClick = onDelete,
                        variant = MelreDorButtonVariant.Danger,
                        enabled = enabled,
                    )
                }
            }
        }
    }
}
