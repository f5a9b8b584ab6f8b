/*
 * Renders the current-subscription area of the billing screen from a loaded BillingState. It
 * shows, in this fixed order, an optional trial-ending reminder, the current subscription with its
 * account action, a restore-purchases button, the native store summary, and then entitlement
 * details or their error. The constructor captures the state and collaborators. The ColumnScope
 * invoke emits the children into the caller's column. The restore action is handed the
 * storeMessage and storeMessageIsError holders so it can report its result through them.
 */
package com.melredor.android.ui.billing

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.billing.BillingState
import com.melredor.android.feature.billing.BillingViewModel
import com.melredor.android.feature.billing.IapPurchaseCoordinator
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class BillingCurrentSubscriptionColumn(private val current: BillingState, private val readiness: com.melredor.android.feature.billing.NativeStoreReadiness, private val scope: kotlinx.coroutines.CoroutineScope, private val viewModel: BillingViewModel, private val context: android.content.Context, private val storeMessage: MutableState<String?>, private val playClient: com.melredor.android.feature.billing.PlayBillingClient, private val coordinator: IapPurchaseCoordinator, private val storeMessageIsError: MutableState<Boolean>) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Every read of current casts it to BillingState.Content, so composing this with any other
        // state throws ClassCastException; use it only once content is loaded.
        val trialSub = (current as BillingState.Content).currentSubscription
        // Reminder only while the trial has at most three days left
        val trialBanner = trialSub?.takeIf { it.inTrial && it.daysRemaining in 0L..3L }
        if (trialBanner != null) {
            // Both 0 and 1 days left show the tomorrow text; 2 or 3 days use the count, e.g.
            // daysRemaining 3 gives the in-days string filled with 3.
            val trialTitle =
                if (trialBanner.daysRemaining <= 1L) stringResource(R.string.billing_trial_ends_tomorrow) else stringResource(R.string.billing_trial_ends_in_days, trialBanner.daysRemaining)
            MelreDorBanner(
                title = trialTitle,
                body = stringResource(R.string.billing_trial_reminder_body),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.CLOCK,
            )
        }
        // A null currentSubscription is passed through unchanged; the toggle is built with the
        // scope and viewModel that back the account action.
        CurrentSubscription(subscription = (current as BillingState.Content).currentSubscription, error = (current as BillingState.Content).subscriptionError, accountManagementAction = ResumeSubscriptionToggle(scope, viewModel))
        // UI tests can find this button by its test tag, so renaming the tag breaks such lookups.
        MelreDorButton(
            label = stringResource(R.string.billing_restore),
            onClick = RestorePurchasesAction(scope, context, storeMessage, playClient, coordinator, storeMessageIsError, viewModel),
            modifier = Modifier.testTag("billing.googleplay.restorePurchases"),
            variant = MelreDorButtonVariant.Secondary,
        )
        NativeStoreSummary(readiness = readiness)
        (current as BillingState.Content).entitlements?.let {
            // Shown only when entitlements is non-null; the error banner below is checked
            // separately, so both can appear at once.
            EntitlementsSummary(
                entitlements = it,
                storageUsage = (current as BillingState.Content).storageUsage,
            )
        }
        (current as BillingState.Content).entitlementsError?.let { error ->
            MelreDorBanner(
                title = stringResource(R.string.billing_entitlements_error_title),
                body = error,
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
            )
        }
    }
}
