package com.melredor.android.ui.vaultreview

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.vault.VaultReviewReminderViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Clears the previous status message before reloading on the IO dispatcher.
suspend fun loadVaultReviewInIo(
    statusMessage: MutableState<String?>,
    viewModel: VaultReviewReminderViewModel,
) {
    // Cleared first, on the caller's context, so the old message is gone before the reload starts.
    statusMessage.value = null
    withContext(Dispatchers.IO) { loadVaultReviewOnEffect(viewModel) }
}
