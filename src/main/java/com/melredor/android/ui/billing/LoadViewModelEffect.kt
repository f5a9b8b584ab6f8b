/*
 * Adapts the billing view model's load call into a suspend () -> Unit function object.
 */
package com.melredor.android.ui.billing

import com.melredor.android.feature.billing.BillingViewModel

internal class LoadViewModelEffect(
    private val viewModel: BillingViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.load()
    }
}
