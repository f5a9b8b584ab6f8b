/*
 * Suspending wrapper that calls load on its view model and returns once that call completes.
 */
package com.melredor.android.ui.policysync

import com.melredor.android.feature.policysync.PolicySyncViewModel

internal class LoadPolicySyncViewModel(private val viewModel: PolicySyncViewModel) {
    suspend operator fun invoke() {
        viewModel.load()
    }
}
