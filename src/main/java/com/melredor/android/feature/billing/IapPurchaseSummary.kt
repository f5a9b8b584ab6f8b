package com.melredor.android.feature.billing

/** Counts of purchase verification outcomes, as produced by [summarize]. */
data class IapPurchaseSummary(
    val verified: Int = 0,
    val alreadyOwned: Int = 0,
    val pending: Int = 0,
    val failed: Int = 0,
    val unacknowledged: Int = 0,
    val firstFailureMessage: String? = null,
    val subscription: BillingSubscription? = null,
) {
    /** Purchases now confirmed entitled on this account (new verification + restored ownership). */
    val entitled: Int get() = verified + alreadyOwned
}
