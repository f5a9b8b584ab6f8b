/*
 * Suspend block taking a coroutine scope that hands the loading flag and view model to reload,
 * which reloads the backup list.
 */
package com.melredor.android.ui.security.backup

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.backup.BackupViewModel
import kotlinx.coroutines.CoroutineScope

internal class ReloadBackupsEffect(private val loading: MutableState<Boolean>, private val viewModel: BackupViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) { reload(loading, viewModel) }
}
