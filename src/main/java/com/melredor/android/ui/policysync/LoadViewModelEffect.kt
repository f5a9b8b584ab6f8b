/*
 * Suspending effect that starts the view model's load in whatever coroutine calls it.
 */
package com.melredor.android.ui.policysync

import com.melredor.android.feature.policysync.PolicySyncViewModel

internal class LoadViewModelEffect(
    private val viewModel: PolicySyncViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.load()
    }
}
