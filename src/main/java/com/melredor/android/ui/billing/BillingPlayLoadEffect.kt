/*
 * Suspend effect body that runs the view model's load; the receiver scope is not used.
 */
package com.melredor.android.ui.billing

import com.melredor.android.feature.billing.BillingViewModel
import kotlinx.coroutines.CoroutineScope

internal class BillingPlayLoadEffect(private val viewModel: BillingViewModel) {
    suspend operator fun CoroutineScope.invoke() {
        viewModel.load()
    }
}
