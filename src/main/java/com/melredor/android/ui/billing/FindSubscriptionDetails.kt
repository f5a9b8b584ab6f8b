package com.melredor.android.ui.billing

import com.android.billingclient.api.ProductDetails
import com.melredor.android.feature.billing.PlayBillingClient

/** Resolves the Play subscription details for one product, or null if unavailable. */
internal suspend fun findSubscriptionDetails(playClient: PlayBillingClient, productId: String): ProductDetails? {
    // A failed connection yields null without querying.
    if (!playClient.connect()) return null
    // Null also when Play returns no details; only the first entry is used.
    return playClient.querySubscriptions(listOf(productId)).firstOrNull()
}
