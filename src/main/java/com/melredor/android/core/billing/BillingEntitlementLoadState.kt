/*
 * Names the six load states tracked for billing entitlement data.
 */
package com.melredor.android.core.billing

enum class BillingEntitlementLoadState {
    Idle,
    Loading,
    Content,
    Empty,
    Offline,
    Error;

}
