/*
 * Feeds each purchase, in list order, to the coordinator's handlePurchase and folds the outcomes
 * into one IapPurchaseSummary with summarize.
 */
package com.melredor.android.ui.billing

import com.melredor.android.feature.billing.IapPurchase
import com.melredor.android.feature.billing.IapPurchaseCoordinator
import com.melredor.android.feature.billing.IapPurchaseSummary
import com.melredor.android.feature.billing.summarize
import kotlinx.coroutines.CoroutineScope

internal class BillingPurchaseSummaryEffect(private val purchases: List<IapPurchase>, private val coordinator: kotlin.jvm.internal.Ref.ObjectRef<IapPurchaseCoordinator>) {
    suspend operator fun CoroutineScope.invoke(): IapPurchaseSummary {
        val outcomes = purchases.map { purchase ->
            // The coordinator is a late-initialized local of the enclosing screen
            val handler = coordinator.element
                ?: throw UninitializedPropertyAccessException("lateinit property coordinator has not been initialized")
            handler.handlePurchase(purchase)
        }
        return outcomes.summarize()
    }
}
