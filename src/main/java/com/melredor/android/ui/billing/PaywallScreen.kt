/*
 * Shows a paywall screen that loads the plan list and current subscription from the billing
 * repository and maps the plan result to a scaffold state: loading, offline, error or content.
 * load runs once on first composition and again on retry. It writes plansState and then
 * subscriptionState, two remembered mutable states whose changes trigger recomposition. The
 * content shows a status message built from the subscription, sorted plan rows, the recommended
 * plan's entitlements as a two-column grid, and navigation buttons. Small formatters turn counts,
 * storage sizes and flags into display text.
 */
package com.melredor.android.ui.billing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.feature.billing.BillingMoney
import com.melredor.android.feature.billing.BillingRepository
import com.melredor.android.feature.billing.BillingSubscription
import com.melredor.android.feature.billing.Entitlements
import com.melredor.android.feature.billing.Plan
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun PaywallScreen(
    billingRepository: BillingRepository,
    onOpenBilling: () -> Unit,
    onSignOut: () -> Unit,
    onRecheck: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Null here means plans are not loaded yet or are being reloaded, and it is what selects the
    // Loading state.
    val plansState = remember { mutableStateOf<ApiResult<List<Plan>>?>(null) }
    val subscriptionState = remember { mutableStateOf<BillingSubscription?>(null) }

    // Keyed on Unit, so this runs once while the screen stays in composition; later reloads go
    // through onRetry instead.
    LaunchedEffect(Unit) { load(plansState, billingRepository, subscriptionState) }

    val plans = plansState.value
    // Only the plans result picks the screen state, so a subscription fetch failure never shows an
    // error screen.
    val state = when (plans) {
        null -> MelreDorScreenState.Loading
        is ApiResult.Failure -> if (plans.category == ErrorCategory.Offline) {
            MelreDorScreenState.Offline(
                title = stringResource(R.string.paywall_plans_offline_title),
                body = stringResource(R.string.paywall_plans_offline_body),
                retryLabel = stringResource(R.string.action_retry),
            )
        } else {
            MelreDorScreenState.Error(
                title = stringResource(R.string.paywall_plans_error_title),
                body = plans.message,
                retryLabel = stringResource(R.string.action_retry),
            )
        }
        is ApiResult.Success -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        title = stringResource(R.string.paywall_title),
        eyebrow = stringResource(R.string.section_billing),
        state = state,
        onRetry = { scope.launch { load(plansState, billingRepository, subscriptionState) } },
    ) {
        MelreDorBlockColumn {
            val subscription = subscriptionState.value
            MelreDorStatusBlock(
                title = stringResource(R.string.paywall_status_title),
                body = when {
                    subscription == null -> stringResource(R.string.paywall_status_lapsed)
                    subscription.lastPaymentStatus != null && subscription.lastPaymentStatus != "PAID" ->
                        stringResource(R.string.paywall_status_payment_failed)
                    subscription.inTrial || subscription.trialEndsAt != null ->
                        stringResource(R.string.paywall_status_trial_ended)
                    else -> stringResource(R.string.paywall_status_lapsed)
                },
                icon = MelreDorIcon.LOCK,
                tone = MelreDorTone.Orange,
            )
            MelreDorNote(body = stringResource(R.string.paywall_body), tone = MelreDorTone.Gray)
        }

        MelreDorSectionTitle(title = stringResource(R.string.billing_plans_title))
        MelreDorBlockColumn {
            // A result that is not Success falls back to an empty list, so a successful but empty
            // plan list shows the empty note.
            val loadedPlans = (plans as? ApiResult.Success)?.value.orEmpty()
            if (loadedPlans.isEmpty()) {
                MelreDorNote(body = stringResource(R.string.billing_plans_empty_body), tone = MelreDorTone.Gray)
            } else {
                MelreDorRowsCard(
                    loadedPlans.sortedBy { it.sortOrder }.map { plan ->
                        MelreDorRowItem(
                            title = plan.name ?: plan.code ?: "—",
                            subtitle = plan.description,
                            icon = MelreDorIcon.CARD,
                            tone = MelreDorTone.Blue,
                            trailingValue = BillingMoney.format(plan.priceAmount, plan.currency) +
                                plan.billingPeriod?.takeIf { it.isNotBlank() }?.let { period ->
                                    "/" + period.lowercase()
                                }.orEmpty(),
                            showChevron = false,
                        )
                    },
                )
                // The grid is shown only when the highlighted plan has entitlements, because
                // featurePairs returns an empty list for null features.
                recommendedPlan(loadedPlans)?.let { highlighted ->
                    val pairs = featurePairs(highlighted.features)
                    if (pairs.isNotEmpty()) {
                        MelreDorSectionTitle(
                            title = (highlighted.name ?: highlighted.code ?: "") +
                                " includes",
                        )
                        MelreDorKeyValueCard(rows = pairs, columns = 2)
                    }
                }
            }
            MelreDorNote(
                body = "If a subscription lapses, existing records stay readable and " +
                    "exportable. Only new uploads pause.",
                title = "Your vault is never held hostage",
                tone = MelreDorTone.Blue,
            )
            MelreDorButton(
                label = stringResource(R.string.paywall_open_billing),
                onClick = onOpenBilling,
            )
            MelreDorButton(
                label = stringResource(R.string.paywall_recheck),
                onClick = onRecheck,
                variant = MelreDorButtonVariant.Secondary,
            )
            MelreDorButton(
                label = stringResource(R.string.paywall_sign_out),
                onClick = onSignOut,
                variant = MelreDorButtonVariant.Secondary,
            )
        }
    }
}

private suspend fun load(
    plansState: MutableState<ApiResult<List<Plan>>?>,
    repository: BillingRepository,
    subscriptionState: MutableState<BillingSubscription?>,
) {
    plansState.value = null // render the loading state while fetching
    // Plans are fetched before the subscription, one call after the other. Content can therefore
    // render while the subscription is still null or still holds the previous value after a retry.
    plansState.value = withContext(Dispatchers.IO) { repository.plans() }
    // Any result that is not Success becomes null, which the status block shows as lapsed.
    subscriptionState.value = withContext(Dispatchers.IO) {
        (repository.currentSubscription() as? ApiResult.Success)?.value
    }
}

private fun recommendedPlan(plans: List<Plan>): Plan? {
    // Plans are sorted by sortOrder. The first plan with priority support wins; otherwise the last
    // one does. For example, orders 1, 2, 3 with no priority support pick plan 3, and an empty
    // list gives null.
    val ordered = plans.sortedBy { it.sortOrder }
    return ordered.firstOrNull { it.features?.prioritySupport == true } ?: ordered.lastOrNull()
}

/**
 * Returns six fixed rows in display order for the two-column key-value card; null entitlements
 * produce an empty list.
 */
internal fun featurePairs(features: Entitlements?): List<Pair<String, String>> {
    return features?.let {
        listOf(
            "Trusted nominees" to entitlementCount(it.maxNominees),
            "Encrypted storage" to storageText(it.maxStorageMb),
            "Executor access" to yesNo(it.executor),
            "Advanced rules" to yesNo(it.advancedRules),
            "Ownership transfer" to yesNo(it.ownershipTransfer),
            "Priority support" to yesNo(it.prioritySupport),
        )
    }.orEmpty()
}

/**
 * A negative limit is shown as unlimited; zero and positive values are shown as the number itself.
 */
private fun entitlementCount(value: Int): String = if (value < 0) "Unlimited" else value.toString()
private fun storageText(value: Int): String = when {
    value < 0 -> "Unlimited"
    // Only exact multiples of 1024 MB are shown in GB: 2048 becomes "2 GB", while 1536 stays "1536
    // MB".
    value >= 1024 && value % 1024 == 0 -> "${value / 1024} GB"
    else -> "$value MB"
}
private fun yesNo(value: Boolean): String = if (value) "Yes" else "No"
