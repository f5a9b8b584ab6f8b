/*
 * Lists the issue cases that billing entitlement state code can report; the enum holds no data.
 */
package com.melredor.android.core.billing

enum class BillingEntitlementStateIssue {
    MissingOwnerSession,
    ActionAlreadyInFlight,
    MissingRoutePlan,
    ParkedByContract,
    MissingGooglePlayProductId,
    MissingTransientPurchaseToken,
    StoreReadinessMissing,
}
