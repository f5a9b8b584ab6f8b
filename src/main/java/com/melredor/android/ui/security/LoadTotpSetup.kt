package com.melredor.android.ui.security

import com.melredor.android.feature.totp.TotpViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the screen's state from [TotpViewModel] on [Dispatchers.IO] so the main thread is not blocked.
 */
internal suspend fun loadTotpSetup(viewModel: TotpViewModel) {
    // Suspends the caller until load() finishes, then resumes on the caller's own dispatcher.
    withContext(Dispatchers.IO) { viewModel.load() }
}
