/*
 * Runs the view model's delete on the IO dispatcher and suspends the caller until it returns.
 */
package com.melredor.android.ui.vault

import com.melredor.android.feature.vault.VaultDetailViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deleteVaultItemOnIo(viewModel: VaultDetailViewModel) =
    withContext(Dispatchers.IO) { viewModel.delete() }
