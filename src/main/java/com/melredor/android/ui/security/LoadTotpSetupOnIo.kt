package com.melredor.android.ui.security

import com.melredor.android.feature.totp.TotpViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Re-runs the loader under the same IO context as the initial load, keeping it off the main thread.
 */
internal suspend fun loadTotpSetupOnIo(viewModel: TotpViewModel) {
    // Same body as loadTotpSetup, so both loads run viewModel.load() on the same dispatcher.
    withContext(Dispatchers.IO) { viewModel.load() }
}
