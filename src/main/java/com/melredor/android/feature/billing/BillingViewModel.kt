/*
 * Fetches billing data through injected functions and publishes each result as a BillingState,
 * stored in state and passed to onStateChange. load calls every source in turn, synchronously on
 * the caller's thread. Only a failure of plans or invoices ends a load with Error; the other
 * sources fall back to null. Cancel and resume rerun load after success.
 */
package com.melredor.android.feature.billing

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isEmptyOk

/** Loads billing data and runs cancel/resume mutations. */
class BillingViewModel(
    private val fetchPlans: () -> ApiResult<List<Plan>>,
    private val fetchCurrentSubscription: () -> ApiResult<BillingSubscription>,
    private val fetchEntitlements: () -> ApiResult<Entitlements>,
    private val fetchInvoices: () -> ApiResult<List<Invoice>>,
    private val fetchPaymentMethodsSupported: () -> ApiResult<PaymentMethodsSupported>,
    private val cancelCall: () -> ApiResult<BillingSubscription>,
    private val resumeCall: () -> ApiResult<BillingSubscription>,
    private val onStateChange: (BillingState) -> Unit = {},
    private val fetchStorageUsage: () -> ApiResult<BillingStorageUsage?> = { ApiResult.Failure("Storage usage not requested") },
) {
    var state: BillingState = BillingState.Loading
        private set

    fun load() {
        emit(BillingState.Loading)
        // A plans failure returns before invoices is fetched, so Error carries only the first
        // failing message.
        val plans = fetchPlans(); if (plans is ApiResult.Failure) { emit(BillingState.Error(plans.message)); return }
        val invoices = fetchInvoices(); if (invoices is ApiResult.Failure) { emit(BillingState.Error(invoices.message)); return }
        val payments = fetchPaymentMethodsSupported().let { if (it is ApiResult.Success) it.value else null }
        val sub = fetchCurrentSubscription()
        val ent = fetchEntitlements()

        // The casts cannot fail because both Failure cases returned above. A subscription or
        // entitlement failure for which isEmptyOk is true gives null with no error message.
        emit(BillingState.Content(
            plans = (plans as ApiResult.Success).value,
            currentSubscription = if (sub is ApiResult.Success) sub.value else null,
            subscriptionError = if (sub is ApiResult.Failure && !sub.isEmptyOk()) sub.message else null,
            entitlements = if (ent is ApiResult.Success) ent.value else null,
            entitlementsError = if (ent is ApiResult.Failure && !ent.isEmptyOk()) ent.message else null,
            storageUsage = fetchStorageUsage().let { if (it is ApiResult.Success) it.value else null },
            invoices = (invoices as ApiResult.Success).value,
            paymentMethodsSupported = payments,
        ))
    }

    fun cancelSubscription() { mutate(cancelCall) }
    fun resumeSubscription() { mutate(resumeCall) }

    // On success the returned subscription is ignored and load runs again, emitting Loading before
    // the new Content.
    private fun mutate(call: () -> ApiResult<BillingSubscription>) {
        when (val r = call()) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(BillingState.Error(r.message))
        }
    }

    private fun emit(next: BillingState) { state = next; onStateChange(next) }
}
