/*
 * Lists the billing entitlement actions and splits them into routed ones, which can back an
 * endpoint plan, and the remaining three, which BillingEntitlementActionPlan rejects.
 */
package com.melredor.android.core.billing

enum class BillingEntitlementAction {
    RefreshPlans,
    RefreshCurrentSubscription,
    RefreshEntitlements,
    RefreshInvoices,
    RefreshPaymentMethodsSupported,
    RestoreAccountSubscription,
    VerifyGooglePlayPurchase,
    RestoreGooglePlayPurchases,
    ShowLocalFallback,
    DismissError,
    ClearForSessionChange;

    val isRouted: Boolean
        get() = this in routedActions

    companion object {
        /**
         * Eight of the eleven actions are here; ShowLocalFallback, DismissError and
         * ClearForSessionChange are left out, so isRouted is false for them.
         */
        val routedActions = setOf(
            RefreshPlans,
            RefreshCurrentSubscription,
            RefreshEntitlements,
            RefreshInvoices,
            RefreshPaymentMethodsSupported,
            RestoreAccountSubscription,
            VerifyGooglePlayPurchase,
            RestoreGooglePlayPurchases,
        )
    }
}
