/*
 * Closes the restore confirmation dialog by setting the row awaiting confirmation back to null.
 */
package com.melredor.android.ui.security.backup

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.backup.BackupRow

internal class DismissRestoreDialog(private val confirmRestore: MutableState<BackupRow?>) : () -> Unit {
    override fun invoke() {
        confirmRestore.value = null
    }
}
