package com.melredor.android.ui.billing

import android.content.Context
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.billing.BillingViewModel
import com.melredor.android.feature.billing.IapPurchaseCoordinator
import com.melredor.android.feature.billing.PlayBillingClient
import com.melredor.android.feature.billing.RestoreOutcome
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Restores the subscriptions this Play account owns: the coordinator verifies them with the server
 * (off the main thread, since verifying and acknowledging block), the outcome becomes the store
 * message, and a restored purchase reloads the billing state.
 */
internal fun restorePurchases(
    scope: CoroutineScope,
    context: Context,
    storeMessage: MutableState<String?>,
    playClient: PlayBillingClient,
    coordinator: IapPurchaseCoordinator,
    storeMessageIsError: MutableState<Boolean>,
    viewModel: BillingViewModel,
) {
    scope.launch {
        val outcome = withContext(Dispatchers.IO) { restorePurchasesOutcome(playClient, coordinator) }
        when (outcome) {
            RestoreOutcome.StoreUnavailable ->
                reportStoreMessage(storeMessage, storeMessageIsError, "Google Play is not available right now.", true)
            RestoreOutcome.NothingToRestore ->
                reportStoreMessage(storeMessage, storeMessageIsError, "No purchases to restore for this account.", false)
            is RestoreOutcome.Failed ->
                reportStoreMessage(storeMessage, storeMessageIsError, outcome.message, true)
            is RestoreOutcome.Restored -> {
                reportStoreMessage(storeMessage, storeMessageIsError, purchaseSummaryMessage(context, outcome.summary), false)
                withContext(Dispatchers.IO) { reloadBilling(viewModel) }
            }
        }
    }
}
