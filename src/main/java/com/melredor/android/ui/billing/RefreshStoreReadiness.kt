package com.melredor.android.ui.billing

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.billing.BillingStorePolicy
import com.melredor.android.feature.billing.Plan
import com.melredor.android.feature.billing.PlayBillingClient

/**
 * Asks Google Play whether it is connected and which of the catalog's Play product ids it will sell;
 * the screen derives its native store readiness from the two states. Nothing is asked while Google
 * Play billing is switched off.
 */
internal suspend fun refreshStoreReadiness(
    googlePlayBillingEnabled: Boolean,
    playConnected: MutableState<Boolean>,
    sellableProductIds: MutableState<Set<String>>,
    playClient: PlayBillingClient,
    plans: List<Plan>,
) {
    if (!googlePlayBillingEnabled) return
    val connected = playClient.connect()
    playConnected.value = connected
    val productIds = plans.mapNotNull(BillingStorePolicy::playProductId).distinct()
    sellableProductIds.value = if (connected) {
        playClient.querySubscriptions(productIds).map { it.productId }.toSet()
    } else {
        emptySet()
    }
}
