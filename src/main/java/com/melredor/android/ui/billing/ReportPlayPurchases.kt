/*
 * Summarizes delivered purchases on the IO dispatcher, posts the result as a store message from
 * the caller's context, then reloads billing state on IO.
 */
package com.melredor.android.ui.billing

import android.content.Context

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.billing.BillingViewModel
import com.melredor.android.feature.billing.IapPurchase
import com.melredor.android.feature.billing.IapPurchaseCoordinator

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Summarizes Billing-delivered purchases off the main thread, then reports the outcome and refreshes the view model. */
internal suspend fun reportPlayPurchases(
    context: Context,
    purchases: List<IapPurchase>,
    coordinator: Ref.ObjectRef<IapPurchaseCoordinator>,
    storeMessage: MutableState<String?>,
    storeMessageIsError: MutableState<Boolean>,
    viewModel: BillingViewModel,
) {
    // Passes the Ref holder itself, not its current element, to summarizePurchases.
    val summary = withContext(Dispatchers.IO) { summarizePurchases(purchases, coordinator) }
    // Flags the message as an error when any purchase failed, e.g. one failure out of three.
    reportStoreMessage(storeMessage, storeMessageIsError, purchaseSummaryMessage(context, summary), summary.failed > 0)
    withContext(Dispatchers.IO) { reloadBilling(viewModel) }
}
