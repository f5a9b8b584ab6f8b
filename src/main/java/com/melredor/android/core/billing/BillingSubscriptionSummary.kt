/*
 * Holds one billing subscription's reported state and rejects, at construction, a blank status,
 * plan code or provider and any day count below -1. Readers get a trimmed upper-case status and
 * two entitlement checks that combine the top-level flag with the nested entitlements summary.
 */
package com.melredor.android.core.billing

data class BillingSubscriptionSummary(
    val status: String,
    val planCode: String? = null,
    val provider: String? = null,
    val entitled: Boolean? = null,
    val inTrial: Boolean = false,
    val lifetime: Boolean = false,
    val cancelAtPeriodEnd: Boolean = false,
    val daysRemaining: Long? = null,
    val trialEndsAtIso: String? = null,
    val currentPeriodEndIso: String? = null,
    val graceEndAtIso: String? = null,
    val lastPaymentStatus: String? = null,
    val entitlements: BillingEntitlementsSummary? = null
) {
    init {
        require(status.trim().isNotEmpty()) { "Billing subscription status cannot be blank." }
        require(planCode == null || planCode.trim().isNotEmpty()) {
            "Billing subscription plan code cannot be blank when present."
        }
        require(provider == null || provider.trim().isNotEmpty()) {
            "Billing provider cannot be blank when present."
        }
        // -1 is the only negative value accepted, and a null count skips the check.
        require(daysRemaining == null || daysRemaining >= -1L) {
            "Billing subscription days remaining must be non-negative or -1 for lifetime."
        }
    }

    val normalizedStatus: String
        get() = status.trim().uppercase()

    /**
     * Denial and grant can both be true, for example entitled = true with entitlements.entitled =
     * false; a null top-level flag counts as neither.
     */
    val hasPositiveEntitlementDenial: Boolean
        get() = entitled == false || entitlements?.entitled == false

    val hasPositiveEntitlementGrant: Boolean
        get() = entitled == true || entitlements?.entitled == true
}
