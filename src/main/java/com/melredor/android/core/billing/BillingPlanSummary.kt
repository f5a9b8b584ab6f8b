/*
 * Describes one billing plan. Construction rejects blank required text, a negative price or trial
 * day count, and optional text that is present but blank. The getters return trimmed or uppercased
 * forms.
 */
package com.melredor.android.core.billing

data class BillingPlanSummary(
    val code: String,
    val name: String,
    val description: String? = null,
    val billingPeriod: String,
    val priceAmountMinor: Long? = null,
    val currencyCode: String? = null,
    val trialDays: Int? = null,
    val sortOrder: Int = 0,
    val features: BillingEntitlementsSummary? = null,
    val googlePlayProductId: String? = null,
    val isLocalFallback: Boolean = false
) {
    init {
        require(code.trim().isNotEmpty()) { "Billing plan code cannot be blank." }
        require(name.trim().isNotEmpty()) { "Billing plan name cannot be blank." }
        require(billingPeriod.trim().isNotEmpty()) { "Billing plan period cannot be blank." }
        // A null price passes, and so does a price of zero.
        require(priceAmountMinor == null || priceAmountMinor >= 0L) { "Billing plan price must be non-negative when present." }
        require(currencyCode == null || currencyCode.trim().isNotEmpty()) { "Billing plan currency cannot be blank when present." }
        require(trialDays == null || trialDays >= 0) { "Billing trial days must be non-negative when present." }
        // Both product id checks apply only when the id is non-null. " x " passes both, while
        // "a\nb" fails the second because newline is a control character.
        require(googlePlayProductId == null || googlePlayProductId.trim().isNotEmpty()) { "Google Play product id cannot be blank when present." }
        require(googlePlayProductId == null || googlePlayProductId.none { it.isISOControl() }) { "Google Play product id cannot contain control characters." }
    }

    /**
     * Only trimmed, unlike the period below, so code comparisons stay case-sensitive.
     */
    val normalizedCode: String
        get() = code.trim()

    val displayName: String
        get() = name.trim()

    /**
     * " monthly " becomes "MONTHLY".
     */
    val normalizedBillingPeriod: String
        get() = billingPeriod.trim().uppercase()
}
