package com.melredor.android.ui.security.backup

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.backup.BackupRow
import com.melredor.android.feature.backup.BackupViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Clears the confirmation before the restore starts, so the dialog closes at once while restore
 * runs on the IO dispatcher.
 */
internal class RestoreBackupAction(private val row: BackupRow, private val scope: CoroutineScope, private val confirmRestore: MutableState<BackupRow?>, private val viewModel: BackupViewModel) : () -> Unit {
    override fun invoke() {
        val id = row.id
        confirmRestore.value = null
        scope.launch { withContext(Dispatchers.IO) { viewModel.restore(id) } }
    }
}
