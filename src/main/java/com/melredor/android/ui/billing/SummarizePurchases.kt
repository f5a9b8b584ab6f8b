package com.melredor.android.ui.billing

import com.melredor.android.feature.billing.IapPurchase
import com.melredor.android.feature.billing.IapPurchaseCoordinator
import com.melredor.android.feature.billing.IapPurchaseSummary
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/** Verifies each delivered purchase through the coordinator and counts the outcomes. */
internal suspend fun CoroutineScope.summarizePurchases(
    purchases: List<IapPurchase>,
    coordinator: Ref.ObjectRef<IapPurchaseCoordinator>,
): IapPurchaseSummary = with(BillingPurchaseSummaryEffect(purchases, coordinator)) { invoke() }
