/*
 * Holds one immutable view of an owner's billing data and derives from it the plan and invoice
 * lists to show, the effective entitlements, the app gate state and a single load state. The init
 * block checks every construction and copy, so a snapshot that breaks its rules throws
 * IllegalArgumentException. Derived properties are recomputed on each read, and normalized()
 * writes the sorted, deduplicated lists back into a new snapshot.
 */
package com.melredor.android.core.billing

import com.melredor.android.core.appgate.SubscriptionGateState

data class BillingEntitlementSnapshot(
    val hasOwnerSession: Boolean,
    val plans: List<BillingPlanSummary> = emptyList(),
    val fallbackPlans: List<BillingPlanSummary> = emptyList(),
    val currentSubscription: BillingSubscriptionSummary? = null,
    val entitlements: BillingEntitlementsSummary? = null,
    val invoices: List<BillingInvoiceSummary> = emptyList(),
    val paymentMethods: BillingPaymentMethodsSummary? = null,
    val backendReachable: Boolean = true,
    val localFallbackVisible: Boolean = false,
    val inFlightActions: Set<BillingEntitlementAction> = emptySet(),
    val pendingGooglePlayVerification: BillingGooglePlayVerificationHandoff? = null,
    val lastAcknowledgement: BillingGooglePlayVerificationAcknowledgement? = null,
    val errorCopyKey: BillingEntitlementErrorCopyKey? = null,
    val errorMessage: String? = null,
) {
    init {
        require(inFlightActions.all { it.isRouted }) {
            "Only routed billing entitlement actions can be in flight."
        }
        // Because copy() also runs this check, removing VerifyGooglePlayPurchase from the
        // in-flight set without clearing the handoff throws.
        require(
            pendingGooglePlayVerification == null ||
                BillingEntitlementAction.VerifyGooglePlayPurchase in inFlightActions,
        ) {
            "A pending Google Play handoff must be tied to an in-flight verification."
        }
    }

    /**
     * Sorting runs before distinctBy, which keeps the first match, so among plans sharing a
     * normalized code the one with the lowest sortOrder, then displayName, survives.
     */
    val orderedPlans: List<BillingPlanSummary>
        get() = plans
            .sortedWith(compareBy<BillingPlanSummary> { it.sortOrder }.thenBy { it.displayName })
            .distinctBy { it.normalizedCode }

    /**
     * Fallback plans keep their given order, and only the first plan for each normalized code is
     * kept.
     */
    val orderedLocalFallbackPlans: List<BillingPlanSummary>
        get() = fallbackPlans.distinctBy { it.normalizedCode }

    val visiblePlans: List<BillingPlanSummary>
        get() = if (localFallbackVisible) orderedLocalFallbackPlans else orderedPlans

    /**
     * Dates are compared as strings, newest first, which is chronological only when all use one
     * ISO format; for a repeated invoice number, the copy that sorts first is kept.
     */
    val orderedInvoices: List<BillingInvoiceSummary>
        get() = invoices
            .sortedWith(
                compareByDescending<BillingInvoiceSummary> { it.createdAtIso.orEmpty() }
                    .thenBy { it.normalizedInvoiceNumber },
            )
            .distinctBy { it.normalizedInvoiceNumber }

    /**
     * An explicit entitlements value wins over the one nested in the current subscription.
     */
    val effectiveEntitlements: BillingEntitlementsSummary?
        get() = entitlements ?: currentSubscription?.entitlements

    val appGateState: SubscriptionGateState
        get() = BillingEntitlementStatePlanner.appGateState(this)

    /**
     * Branches are tried in order, so Offline overrides all others, and in-flight actions beat an
     * error: with both set and no data, the result is Loading. An error next to one invoice yields
     * Content.
     */
    val loadState: BillingEntitlementLoadState
        get() = when {
            !backendReachable -> BillingEntitlementLoadState.Offline
            inFlightActions.isNotEmpty() &&
                currentSubscription == null &&
                effectiveEntitlements == null &&
                visiblePlans.isEmpty() &&
                orderedInvoices.isEmpty() &&
                paymentMethods == null -> BillingEntitlementLoadState.Loading
            errorCopyKey != null &&
                currentSubscription == null &&
                effectiveEntitlements == null &&
                visiblePlans.isEmpty() &&
                orderedInvoices.isEmpty() &&
                paymentMethods == null -> BillingEntitlementLoadState.Error
            currentSubscription == null &&
                effectiveEntitlements == null &&
                visiblePlans.isEmpty() &&
                orderedInvoices.isEmpty() &&
                paymentMethods == null &&
                lastAcknowledgement == null -> {
                // A lastAcknowledgement alone is enough to reach Content instead.
                if (hasOwnerSession) BillingEntitlementLoadState.Empty else BillingEntitlementLoadState.Idle
            }
            else -> BillingEntitlementLoadState.Content
        }

    /**
     * Fallback plans are also flagged isLocalFallback, and the init checks run again on the copy.
     */
    fun normalized(): BillingEntitlementSnapshot =
        copy(
            plans = orderedPlans,
            fallbackPlans = orderedLocalFallbackPlans.map { plan ->
                plan.copy(
                    isLocalFallback = true,
                )
            },
            invoices = orderedInvoices,
        )
}
