/*
 * Dismiss handler that only clears the shared dialog flag and deletes nothing.
 */
package com.melredor.android.ui.vault

import androidx.compose.runtime.MutableState

internal fun ConfirmDeleteDismiss(confirmDelete: MutableState<Boolean>): () -> Unit = {
    confirmDelete.value = false
}
