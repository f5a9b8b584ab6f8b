/*
 * Shows whether a subscription payment has failed and, if so, what failed and when. A remembered
 * BillingViewModel loads repository data off the main thread and pushes each new BillingState into
 * local Compose state, which the scaffold maps to loading, error or content. From content the
 * screen keeps only invoices whose status is in FAILED_STATUSES and checks the subscription's last
 * payment status against the same set. If neither has failed it shows an all-clear block;
 * otherwise it shows a banner, key-value rows for the first failed invoice and the subscription, a
 * history list and guidance.
 */
package com.melredor.android.ui.billing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.billing.BillingMoney
import com.melredor.android.feature.billing.BillingRepository
import com.melredor.android.feature.billing.BillingState
import com.melredor.android.feature.billing.BillingSubscription
import com.melredor.android.feature.billing.BillingViewModel
import com.melredor.android.feature.billing.Invoice
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorActionBar
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Payment Failed / grace-period screen.
 *
 * Shows a critical banner when a payment attempt failed, the latest failed
 * invoice together with the subscription details (grace end and period end),
 * and the list of failed invoices when there is more than one. When no
 * failure is present a clear "all good" state is shown instead.
 *
 * Data comes from the shared [BillingRepository]: the invoices are filtered
 * for failed statuses and the current subscription is checked for a failed
 * last payment. Missing fields are shown with the "unknown" placeholder.
 *
 * The primary action routes to the Billing screen.
 */
@Composable
fun PaymentFailedScreen(
    billingRepository: BillingRepository,
    onOpenBilling: () -> Unit = {},
) {
    // Starts as Loading and is written only by the view model's onStateChange callback, so each
    // state the view model emits triggers recomposition of the whole screen.
    var state by remember { mutableStateOf<BillingState>(BillingState.Loading) }
    val scope = rememberCoroutineScope()
    // Built once while the screen stays in composition; its fetch and action lambdas call the
    // billingRepository passed on the first composition.
    val viewModel = remember {
        BillingViewModel(
            fetchPlans = { billingRepository.plans() },
            fetchCurrentSubscription = { billingRepository.currentSubscription() },
            fetchEntitlements = { billingRepository.entitlements() },
            fetchInvoices = { billingRepository.invoices() },
            fetchPaymentMethodsSupported = { billingRepository.paymentMethodsSupported() },
            cancelCall = { billingRepository.cancelSubscription() },
            resumeCall = { billingRepository.resumeSubscription() },
            onStateChange = { state = it },
        )
    }

    // Loads the billing data on the IO dispatcher.
    suspend fun reload(viewModel: BillingViewModel) {
        // Both the first load and every retry go through this helper, so both run load() on the IO
        // dispatcher.
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // The Unit key runs the first load once when the screen enters composition, not on
    // recompositions; later loads come only from onRetry.
    LaunchedEffect(Unit) { reload(viewModel) }

    // Loading and Error states yield null here, which leaves subscription null and the invoice
    // list empty.
    val content = state as? BillingState.Content
    val subscription = content?.currentSubscription
    val invoices = content?.invoices.orEmpty()
    val failedInvoices = invoices.filter { it.isFailed() }
    // Declared on a nullable receiver, so a missing subscription counts as not failed rather than
    // throwing.
    val subscriptionFailed = subscription.paymentFailed()
    // Needs actual content, so healthy is false while loading or after an error; a failed invoice
    // or a failed last payment alone is enough to leave the all-clear state.
    val healthy = content != null && failedInvoices.isEmpty() && !subscriptionFailed
    val unknown = stringResource(R.string.billing_value_unknown)

    MelreDorScreenScaffold(
        title = stringResource(R.string.section_payment_failed),
        eyebrow = stringResource(R.string.section_billing),
        state = when (val currentState = state) {
            is BillingState.Loading -> MelreDorScreenState.Loading
            is BillingState.Error -> MelreDorScreenState.Error(
                title = stringResource(R.string.payment_failed_error_title),
                body = currentState.message,
                retryLabel = stringResource(R.string.action_retry),
            )
            else -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { reload(viewModel) } },
        bottomBar = {
            MelreDorActionBar(
                primaryLabel = stringResource(R.string.payment_failed_open_billing),
                onPrimary = onOpenBilling,
            )
        },
    ) {
        // All-clear state when no failure is present.
        if (healthy) {
            MelreDorBlockColumn {
                MelreDorStatusBlock(
                    title = stringResource(R.string.payment_failed_none_title),
                    body = stringResource(R.string.payment_failed_none_body),
                    icon = MelreDorIcon.CHECK,
                    tone = MelreDorTone.Green,
                )
                // The all-clear block adds subscription rows only when a subscription exists;
                // pairs would return none for null anyway.
                subscription?.let { sub ->
                    MelreDorKeyValueCard(pairs(sub, unknown), columns = 2)
                }
            }
        } else {
            // Takes the first failed invoice in the order the repository returned them; it is null
            // when only the subscription's last payment failed.
            val latestFailure = failedInvoices.firstOrNull()
            MelreDorBlockColumn {
                // bannerSubtitle returns null when it has nothing to show, and the generic banner
                // body is used instead.
                MelreDorBanner(
                    title = stringResource(R.string.payment_failed_banner_title),
                    body = bannerSubtitle(latestFailure, subscription)
                        ?: stringResource(R.string.payment_failed_banner_body),
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
                // Latest failed attempt followed by the subscription details.
                val attemptPairs = buildList {
                    // With no failed invoice, the card holds only the subscription rows, and it
                    // holds no rows if the subscription is also null.
                    if (latestFailure != null) {
                        add(stringResource(R.string.payment_failed_field_amount) to
                            BillingMoney.format(latestFailure.amount, latestFailure.currency))
                        add(stringResource(R.string.payment_failed_field_status) to
                            (latestFailure.status?.takeIf { it.isNotBlank() } ?: unknown))
                        add(stringResource(R.string.payment_failed_field_invoice) to
                            (latestFailure.invoiceNumber?.takeIf { it.isNotBlank() } ?: unknown))
                        // substringBefore('T') keeps the text before the first 'T' to drop a
                        // timestamp's time part; a value with no 'T' is shown whole.
                        add(stringResource(R.string.payment_failed_field_raised) to
                            (latestFailure.createdAt?.substringBefore('T') ?: unknown))
                    }
                    addAll(pairs(subscription, unknown))
                }
                MelreDorKeyValueCard(
                    rows = attemptPairs,
                    title = stringResource(R.string.payment_failed_attempt_title),
                )
            }

            // All failed invoices, when more than one failed.
            if (failedInvoices.size > 1) {
                // The history section appears only for two or more failed invoices, since a single
                // one is already shown in the attempt card above.
                MelreDorSectionTitle(stringResource(R.string.payment_failed_history_title))
                MelreDorBlockColumn {
                    // Each row's subtitle joins the non-null date and status with " · ", so it is
                    // empty when both are null; unlike the attempt card, a blank status is not
                    // replaced with the unknown text.
                    val rows = failedInvoices.map { invoice ->
                        MelreDorRowItem(
                            title = invoice.invoiceNumber?.takeIf { it.isNotBlank() }
                                ?: stringResource(R.string.payment_failed_invoice),
                            subtitle = listOfNotNull(
                                invoice.createdAt?.substringBefore('T'),
                                invoice.status,
                            ).joinToString(" · "),
                            icon = MelreDorIcon.FILE,
                            tone = MelreDorTone.Red,
                            trailingValue = BillingMoney.format(invoice.amount, invoice.currency),
                            trailingValueTone = MelreDorTone.Red,
                            showChevron = false,
                        )
                    }
                    MelreDorRowsCard(rows)
                }
            }

            // Remediation guidance.
            MelreDorBlockColumn(content = {
                MelreDorStatusBlock(
                    title = stringResource(R.string.payment_failed_guide_title),
                    body = stringResource(R.string.payment_failed_guide_card),
                    icon = MelreDorIcon.ALERT,
                    tone = MelreDorTone.Gold,
                )
            })
        }
    }
}

/**
 * Builds the subscription field rows. Missing or blank values are shown as
 * [unknown]; no subscription yields no rows.
 */
@Composable
internal fun pairs(
    subscription: BillingSubscription?,
    unknown: String,
): List<Pair<String, String>> {
    // A null subscription gives an empty list, so callers can addAll the result without a null
    // check.
    if (subscription == null) return emptyList()
    // Rows are plan, last payment status, grace end and period end, in that order; blank plan or
    // status, or a missing date, shows unknown.
    return listOf(
        stringResource(R.string.payment_failed_field_plan) to (subscription.planCode?.takeIf { it.isNotBlank() } ?: unknown),
        stringResource(R.string.payment_failed_field_last_payment) to (subscription.lastPaymentStatus?.takeIf { it.isNotBlank() } ?: unknown),
        stringResource(R.string.payment_failed_field_grace_ends) to (subscription.graceEndAt?.substringBefore('T') ?: unknown),
        stringResource(R.string.payment_failed_field_period_ends) to (subscription.currentPeriodEnd?.substringBefore('T') ?: unknown),
    )
}

/** Status values that indicate a failed payment. */
private val FAILED_STATUSES = setOf("FAILED", "FAILURE", "PAYMENT_FAILED", "UNPAID", "PAST_DUE")

/**
 * Trimming and uppercasing lets " past_due " match PAST_DUE; a null status falls back to a string
 * that is not in the set, so it never counts as failed.
 */
private fun Invoice.isFailed(): Boolean =
    (status?.trim()?.uppercase() ?: "") in FAILED_STATUSES

/**
 * Uses the same normalisation and status set as Invoice.isFailed, so invoice failures and
 * subscription failures are judged alike.
 */
private fun BillingSubscription?.paymentFailed(): Boolean =
    (this?.lastPaymentStatus?.trim()?.uppercase() ?: "") in FAILED_STATUSES

internal fun bannerSubtitle(
    invoice: Invoice?,
    subscription: BillingSubscription?,
): String? {
    // Collects the formatted amount, then the invoice's creation date or, if that is null, its
    // billing period end, then the plan code. For an invoice with no createdAt and a blank plan
    // code, the blank part is dropped and the result is the amount and period-end date.
    val parts = listOfNotNull(
        invoice?.let { BillingMoney.format(it.amount, it.currency) },
        invoice?.createdAt?.substringBefore('T') ?: invoice?.billingPeriodEnd?.substringBefore('T'),
        subscription?.planCode,
    ).map { it.trim() }.filter { it.isNotEmpty() }
    // An empty join becomes null so the caller can fall back to its default banner text with the
    // elvis operator.
    return parts.joinToString(" · ").takeIf { it.isNotEmpty() }
}
