/*
 * Forwards straight to the view model's load on the caller's thread.
 */
package com.melredor.android.ui.vaultreview

import com.melredor.android.feature.vault.VaultReviewReminderViewModel

fun loadVaultReviewInBackground(viewModel: VaultReviewReminderViewModel) {
    viewModel.load()
}
