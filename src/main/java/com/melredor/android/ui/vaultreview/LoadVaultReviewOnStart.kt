/*
 * Calls the view model's load synchronously on the calling thread.
 */
package com.melredor.android.ui.vaultreview

import com.melredor.android.feature.vault.VaultReviewReminderViewModel

fun loadVaultReviewOnStart(viewModel: VaultReviewReminderViewModel) {
    viewModel.load()
}
