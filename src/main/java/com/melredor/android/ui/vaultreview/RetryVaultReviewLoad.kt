/*
 * Starts the IO reload as a new coroutine in the given scope and returns at once; cancelling the
 * scope cancels it.
 */
package com.melredor.android.ui.vaultreview

import com.melredor.android.feature.vault.VaultReviewReminderViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun retryVaultReviewLoad(
    scope: CoroutineScope,
    viewModel: VaultReviewReminderViewModel,
) {
    scope.launch { reloadVaultReviewInBackground(viewModel) }
}
