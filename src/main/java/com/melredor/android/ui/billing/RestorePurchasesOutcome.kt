package com.melredor.android.ui.billing

import com.melredor.android.feature.billing.IapPurchaseCoordinator
import com.melredor.android.feature.billing.PlayBillingClient
import com.melredor.android.feature.billing.RestoreOutcome

/** Connects to Google Play, queries owned subscriptions and hands them to the coordinator to restore. */
internal suspend fun restorePurchasesOutcome(
    playClient: PlayBillingClient,
    coordinator: IapPurchaseCoordinator,
): RestoreOutcome {
    val connected = playClient.connect()
    // When the connection fails, no query is made, and the coordinator still receives the false
    // flag alongside the empty list.
    val owned = if (connected) playClient.queryOwnedSubscriptions() else emptyList()
    return coordinator.restore(connected, owned)
}
