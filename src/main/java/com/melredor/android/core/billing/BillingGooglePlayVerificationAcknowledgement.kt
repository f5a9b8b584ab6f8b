/*
 * Holds the result of a Google Play verification; building one fails if the product id is blank
 * after trimming.
 */
package com.melredor.android.core.billing

data class BillingGooglePlayVerificationAcknowledgement(
    val productId: String,
    val subscription: Boolean,
    val serverEntitlementApplied: Boolean,
) {
    init {
        require(productId.trim().isNotBlank()) { "Google Play acknowledgement product id cannot be blank." }
    }
}
