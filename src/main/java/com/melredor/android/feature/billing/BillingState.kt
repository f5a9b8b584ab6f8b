/*
 * Billing screen state: loading, an error marked offline or not, or content where plans and
 * invoices are required but other parts may be null, with separate subscription and entitlement
 * error messages.
 */
package com.melredor.android.feature.billing

sealed interface BillingState {
    object Loading : BillingState
    data class Error(val message: String, val offline: Boolean = false) : BillingState
    data class Content(
        val plans: List<Plan>,
        val currentSubscription: BillingSubscription?,
        val subscriptionError: String? = null,
        val entitlements: Entitlements?,
        val entitlementsError: String? = null,
        val storageUsage: BillingStorageUsage? = null,
        val invoices: List<Invoice>,
        val paymentMethodsSupported: PaymentMethodsSupported? = null,
    ) : BillingState
}
