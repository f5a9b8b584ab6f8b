/*
 * Maps each billing entitlement error to a resource key string under the error.billing_entitlement
 * prefix, so callers choose message copy by enum constant rather than by writing raw keys.
 */
package com.melredor.android.core.billing

enum class BillingEntitlementErrorCopyKey(val resourceKey: String) {
    OwnerSessionRequired("error.billing_entitlement.owner_session_required"),
    RequestFailed("error.billing_entitlement.request_failed"),
    RequestInFlight("error.billing_entitlement.request_in_flight"),
    ContractBlocked("error.billing_entitlement.contract_blocked"),
    MissingGooglePlayProductId("error.billing_entitlement.missing_google_play_product_id"),
    MissingTransientPurchaseToken("error.billing_entitlement.missing_transient_purchase_token"),
    StoreReadinessMissing("error.billing_entitlement.store_readiness_missing"),
}
