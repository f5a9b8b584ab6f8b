/*
 * Takes the typed label, clears the field and creates a backup under that name on the IO
 * dispatcher.
 */
package com.melredor.android.ui.security.backup

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.backup.BackupViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class CreateBackupAction(private val scope: CoroutineScope, private val label: MutableState<String>, private val viewModel: BackupViewModel) : () -> Unit {
    override fun invoke() {
        // Read before clearing; reading it afterwards would pass an empty name.
        val name = label.value
        label.value = ""
        scope.launch { withContext(Dispatchers.IO) { viewModel.createBackup(name) } }
    }
}
