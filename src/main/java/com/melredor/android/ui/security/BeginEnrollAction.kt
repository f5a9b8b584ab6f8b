package com.melredor.android.ui.security

import com.melredor.android.feature.totp.TotpViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Starts enrollment via `TotpViewModel.beginEnroll()` on [Dispatchers.IO] rather than the main thread.
 * Launched on the caller's [scope] so it is cancelled together with that scope.
 */
private class BeginEnrollAction(
    private val scope: CoroutineScope,
    private val viewModel: TotpViewModel,
) {
    /**
     * Returns before beginEnroll runs, so callers cannot see its completion or failure from this
     * call.
     */
    fun start() {
        scope.launch { withContext(Dispatchers.IO) { viewModel.beginEnroll() } }
    }
}
