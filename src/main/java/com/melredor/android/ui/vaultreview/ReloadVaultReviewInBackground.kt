/*
 * Runs the load on the IO dispatcher and suspends until it returns, so the caller's thread is free
 * while load runs.
 */
package com.melredor.android.ui.vaultreview

import com.melredor.android.feature.vault.VaultReviewReminderViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reloadVaultReviewInBackground(viewModel: VaultReviewReminderViewModel) {
    withContext(Dispatchers.IO) { loadVaultReviewInBackground(viewModel) }
}
