/*
 * Closes the restore confirmation, restores the chosen backup by id on the IO dispatcher, then
 * publishes the view model's working snapshot for display.
 */
package com.melredor.android.ui.security.backup

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.backup.BackupPayload
import com.melredor.android.feature.backup.BackupRow
import com.melredor.android.feature.backup.BackupState
import com.melredor.android.feature.backup.BackupViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class RestoreBackupAction(private val row: BackupRow, private val scope: CoroutineScope, private val confirmRestore: MutableState<BackupRow?>, private val viewModel: BackupViewModel, private val restored: MutableState<BackupPayload?>) : () -> Unit {
    override fun invoke() {
        val id = row.id
        // Cleared before launching so the dialog closes while the restore is still running.
        confirmRestore.value = null
        scope.launch {
            // withContext suspends until restore returns, so the state check below sees this
            // restore's outcome, back on the scope's own dispatcher.
            withContext(Dispatchers.IO) { viewModel.restore(id) }
            // A staged restore ends in the reloaded list; a failure ends in Error and stages nothing to show.
            restored.value = viewModel.workingSnapshot.takeIf { viewModel.state is BackupState.Content }
        }
    }
}
