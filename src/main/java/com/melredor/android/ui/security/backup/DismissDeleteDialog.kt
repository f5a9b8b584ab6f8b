/*
 * Closes the delete confirmation dialog by setting its selected row back to null.
 */
package com.melredor.android.ui.security.backup

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.backup.BackupRow

internal class DismissDeleteDialog(private val confirmDelete: MutableState<BackupRow?>) : () -> Unit {
    override fun invoke() { confirmDelete.value = null }
}
