/*
 * Renders the plan list for a loaded billing state and, below it, a banner for any pending store
 * message. Plan upgrades go through a BillingUpgradeCallback built from the held scope, context,
 * client and message states, which it passes on to upgradeViaPlay. Whatever is written to those
 * states shows up in the banner here.
 */
package com.melredor.android.ui.billing

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.billing.BillingState
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class BillingPlansColumn(private val current: BillingState, private val readiness: com.melredor.android.feature.billing.NativeStoreReadiness, private val scope: kotlinx.coroutines.CoroutineScope, private val context: android.content.Context, private val playClient: com.melredor.android.feature.billing.PlayBillingClient, private val storeMessage: MutableState<String?>, private val storeMessageIsError: MutableState<Boolean>) {
    @Composable
    operator fun ColumnScope.invoke() {
        PlanList(
            plans = (current as BillingState.Content).plans,
            currentPlanCode = (current as BillingState.Content).currentSubscription?.planCode,
            readiness = readiness,
            onNativeUpgrade = BillingUpgradeCallback(scope, context, playClient, storeMessage, storeMessageIsError),
        )
        // Reading the states during composition makes any write to them recompose this column. A
        // null message hides the banner, and the error flag picks red with an alert icon over blue
        // with a check.
        storeMessage.value?.let { message ->
            val isError = storeMessageIsError.value
            MelreDorBanner(
                title = stringResource(R.string.billing_store_message_title),
                body = message,
                tone = if (isError) MelreDorTone.Red else MelreDorTone.Blue,
                icon = if (isError) MelreDorIcon.ALERT else MelreDorIcon.CHECK,
            )
        }
    }
}
