package com.melredor.android.ui.billing

import com.melredor.android.feature.billing.BillingViewModel

/** Reloads the billing state after a restore. */
internal suspend fun reloadBilling(viewModel: BillingViewModel) {
    // No dispatcher switch here; load runs on the caller's context.
    viewModel.load()
}
