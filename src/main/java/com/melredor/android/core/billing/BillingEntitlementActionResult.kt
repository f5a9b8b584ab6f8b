/*
 * Holds a billing snapshot with any state issues; the result is allowed only when no issue is
 * listed.
 */
package com.melredor.android.core.billing

data class BillingEntitlementActionResult(
    val snapshot: BillingEntitlementSnapshot,
    val issues: List<BillingEntitlementStateIssue> = emptyList(),
) {
    val isAllowed: Boolean
        get() = issues.isEmpty()
}
