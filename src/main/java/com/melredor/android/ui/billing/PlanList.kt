/*
 * Lists catalog plans by sortOrder as cards. Each card carries price, period, trial or current
 * badge and, when BillingStorePolicy yields a Play product id, a buy action passing that id to
 * onNativeUpgrade.
 */
package com.melredor.android.ui.billing

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.billing.BillingMoney
import com.melredor.android.feature.billing.BillingStorePolicy
import com.melredor.android.feature.billing.NativeStoreReadiness
import com.melredor.android.feature.billing.Plan
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone

/**
 * The catalog plans in sort order. A plan Google Play will sell gets a buy action that hands its Play
 * product id to [onNativeUpgrade]; the current plan is marked and has none.
 */
@Composable
internal fun PlanList(
    plans: List<Plan>,
    currentPlanCode: String?,
    readiness: NativeStoreReadiness,
    onNativeUpgrade: (String) -> Unit,
) {
    MelreDorSectionTitle(title = stringResource(R.string.billing_plans_title))
    // An empty catalog shows a gray note and no cards.
    if (plans.isEmpty()) {
        MelreDorNote(body = stringResource(R.string.billing_plans_empty_body), tone = MelreDorTone.Gray)
        return
    }
    // sortedBy is stable, so plans with equal sortOrder keep their input order.
    plans.sortedBy { it.sortOrder }.forEach { plan ->
        val current = plan.code != null && plan.code == currentPlanCode
        // A null id removes the action label, test tag and handler together, so the card shows no
        // buy action.
        val productId = if (current) null else BillingStorePolicy.purchasableProductId(plan, readiness)
        // Subtitle lowercases the period: a price with period "MONTH" ends in "/month". The badge
        // shows "Current" first, else a trial such as 14 days gives "14-day trial".
        MelreDorCard(
            title = plan.name ?: plan.code ?: "—",
            subtitle = BillingMoney.format(plan.priceAmount, plan.currency) +
                plan.billingPeriod?.takeIf { it.isNotBlank() }?.let { "/" + it.lowercase() }.orEmpty(),
            description = plan.description,
            badge = if (current) "Current" else if (plan.trialDays > 0) "${plan.trialDays}-day trial" else null,
            badgeTone = if (current) MelreDorTone.Green else MelreDorTone.Blue,
            actionLabel = productId?.let { "Subscribe with Google Play" },
            actionTestTag = productId?.let { "billing.googleplay.buy.$it" },
            onAction = productId?.let { id -> { onNativeUpgrade(id) } },
        )
    }
}
