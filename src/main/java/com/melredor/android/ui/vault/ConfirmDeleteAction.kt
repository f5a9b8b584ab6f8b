/*
 * Confirm handler for a delete dialog, callable as a plain function.
 */
package com.melredor.android.ui.vault

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.vault.VaultDetailViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ConfirmDeleteAction(
    private val scope: CoroutineScope,
    private val confirmDelete: MutableState<Boolean>,
    private val viewModel: VaultDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        // The flag is cleared before the launch, so the dialog closes at once instead of waiting
        // for the IO deletion.
        confirmDelete.value = false
        scope.launch {
            deleteVaultItemOnIo(viewModel)
        }
    }
}
