package com.melredor.android.ui.security

import com.melredor.android.feature.audit.SignInHistoryViewModel

/**
 * Reloads the sign-in history when launched.
 */
private class ReloadHistoryEffect(
    private val viewModel: SignInHistoryViewModel,
) {
    /**
     * Suspending, so callers must invoke it from a coroutine scope.
     */
    suspend fun run() {
        refreshEvents(viewModel)
    }
}
