/*
 * Names the eight route intents that billing entitlement plans can target.
 */
package com.melredor.android.core.billing

enum class BillingEntitlementRouteIntent {
    Plans,
    CurrentSubscription,
    Entitlements,
    Invoices,
    PaymentMethodsSupported,
    AccountRestore,
    GooglePlayPurchaseVerification,
    GooglePlayAccountRestore,
}
