package com.melredor.android.ui.security

import com.melredor.android.feature.totp.TotpViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs the enrollment on [Dispatchers.IO] to keep the work off the main thread. Launched on the caller's
 * coroutine [scope] so it is cancelled together with that scope.
 */
internal class EnrollAction(
    private val scope: CoroutineScope,
    private val viewModel: TotpViewModel,
) {
    /**
     * Returns at once without waiting; any exception from beginEnroll goes to the scope's
     * handler, not to the caller.
     */
    fun enroll() {
        scope.launch {
            withContext(Dispatchers.IO) { viewModel.beginEnroll() }
        }
    }
}
