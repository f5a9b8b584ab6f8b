/*
 * Calls the view model's load directly, with no dispatcher switch.
 */
package com.melredor.android.ui.vaultreview

import com.melredor.android.feature.vault.VaultReviewReminderViewModel

fun loadVaultReviewOnEffect(viewModel: VaultReviewReminderViewModel) {
    viewModel.load()
}
