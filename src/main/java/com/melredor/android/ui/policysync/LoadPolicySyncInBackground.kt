/*
 * Suspends the caller while the view model's load runs on the IO dispatcher, going through
 * LoadPolicySyncViewModel rather than calling load directly.
 */
package com.melredor.android.ui.policysync

import com.melredor.android.feature.policysync.PolicySyncViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadPolicySyncInBackground(private val viewModel: PolicySyncViewModel) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            LoadPolicySyncViewModel(viewModel).invoke()
        }
    }
}
