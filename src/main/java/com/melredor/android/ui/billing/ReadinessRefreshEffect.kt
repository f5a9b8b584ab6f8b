/*
 * Holds a billing state snapshot, the Play billing flag, the client and two mutable states, then
 * refreshes store readiness from that snapshot's plans when invoked.
 */
package com.melredor.android.ui.billing

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.billing.BillingState
import com.melredor.android.feature.billing.PlayBillingClient

internal class ReadinessRefreshEffect(
    private val current: BillingState,
    private val googlePlayBillingEnabled: Boolean,
    private val playConnected: MutableState<Boolean>,
    private val sellableProductIds: MutableState<Set<String>>,
    private val playClient: PlayBillingClient,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The captured state must be BillingState.Content; any other state makes the cast throw
        // before the refresh starts.
        refreshStoreReadiness(
            googlePlayBillingEnabled,
            playConnected,
            sellableProductIds,
            playClient,
            (current as BillingState.Content).plans,
        )
    }
}
