/*
 * Calling an instance suspends until the view model's delete call returns.
 */
package com.melredor.android.ui.vault

import com.melredor.android.feature.vault.VaultDetailViewModel

private class DeleteItem(private val viewModel: VaultDetailViewModel) {
    suspend operator fun invoke() {
        viewModel.delete()
    }
}
