/*
 * Runs the view model's load on the IO dispatcher, suspending the caller until it finishes and
 * then resuming on the caller's own context.
 */
package com.melredor.android.ui.afterloss

import com.melredor.android.feature.afterloss.AfterLossViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AfterLossLoadOnIo(private val viewModel: AfterLossViewModel) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) { viewModel.load() }
    }
}
