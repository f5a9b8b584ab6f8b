/*
 * Suspend function object that runs the view model's load on the IO dispatcher, so callers suspend
 * until it returns.
 */
package com.melredor.android.ui.billing

import com.melredor.android.feature.billing.BillingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadViewModelOnIo(
    private val viewModel: BillingViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        withContext(Dispatchers.IO) { viewModel.load() }
    }
}
