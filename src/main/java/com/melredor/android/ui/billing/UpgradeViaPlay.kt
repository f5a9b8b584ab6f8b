package com.melredor.android.ui.billing

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.billing.PlayBillingClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts the Google Play purchase of [planCode], the Play product id of the tapped plan. The purchase
 * itself comes back through the client's purchase listener; here only a failure to open Play's sheet
 * is reported.
 */
internal fun upgradeViaPlay(
    scope: CoroutineScope,
    context: Context,
    playClient: PlayBillingClient,
    storeMessage: MutableState<String?>,
    storeMessageIsError: MutableState<Boolean>,
    planCode: String,
) {
    scope.launch {
        val details = findSubscriptionDetails(playClient, planCode)
        if (details == null) {
            reportStoreMessage(storeMessage, storeMessageIsError, "Google Play does not offer this plan right now.", true)
            return@launch
        }
        val activity = context.findActivity()
        if (activity == null || !playClient.launchPurchase(activity, details)) {
            reportStoreMessage(storeMessage, storeMessageIsError, "Google Play could not open the purchase. Try again.", true)
        }
    }
}

private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
