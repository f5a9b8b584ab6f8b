/*
 * Adapts upgradeViaPlay to a (String) -> Unit so a plan list can take it as its upgrade handler.
 * Each call forwards the chosen plan code with the scope, context, client and message states fixed
 * at construction.
 */
package com.melredor.android.ui.billing

import androidx.compose.runtime.MutableState

internal class BillingUpgradeCallback(private val scope: kotlinx.coroutines.CoroutineScope, private val context: android.content.Context, private val playClient: com.melredor.android.feature.billing.PlayBillingClient, private val storeMessage: MutableState<String?>, private val storeMessageIsError: MutableState<Boolean>) : (String) -> Unit {
    override fun invoke(planCode: String) {
        upgradeViaPlay(
            scope = scope,
            context = context,
            playClient = playClient,
            storeMessage = storeMessage,
            storeMessageIsError = storeMessageIsError,
            planCode = planCode,
        )
    }
}
