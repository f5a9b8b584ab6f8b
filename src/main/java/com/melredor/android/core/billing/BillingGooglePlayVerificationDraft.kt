/*
 * Gathers the inputs for Google Play verification. Building one rejects a product id with control
 * characters but accepts a blank one; the surrounding whitespace is removed only when
 * normalizedProductId is read.
 */
package com.melredor.android.core.billing

data class BillingGooglePlayVerificationDraft(
    val productId: String,
    val purchaseTokenAvailable: Boolean,
    val subscription: Boolean,
    val readiness: BillingGooglePlayReadiness,
) {
    init {
        require(productId.none { it.isISOControl() }) {
            "Google Play product id cannot contain control characters."
        }
    }

    val normalizedProductId: String
        get() = productId.trim()
}
