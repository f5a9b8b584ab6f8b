/*
 * Turns a Boolean into a subscription change, resuming the subscription on true and cancelling it
 * on false.
 */
package com.melredor.android.ui.billing

import com.melredor.android.feature.billing.BillingViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ResumeSubscriptionToggle(
    private val scope: CoroutineScope,
    private val viewModel: BillingViewModel,
) : (Boolean) -> Unit {
    override fun invoke(resume: Boolean) {
        // Returns at once: the launch outlives this call, and the view model call then runs on the
        // IO dispatcher.
        scope.launch {
            withContext(Dispatchers.IO) {
                if (resume) viewModel.resumeSubscription() else viewModel.cancelSubscription()
            }
        }
    }
}
