/*
 * Describes the request handed to the backend for Google Play verification. The init block makes
 * construction fail unless the product id is not blank, a token is present and the field set
 * matches the allowed set.
 */
package com.melredor.android.core.billing

data class BillingGooglePlayVerificationHandoff(
    val productId: String,
    val subscription: Boolean,
    val tokenHandoffPresent: Boolean,
    val requestFields: Set<String> = BillingEntitlementMetadata.allowedGooglePlayVerifyRequestFields,
) {
    init {
        require(productId.trim().isNotBlank()) { "Google Play verification product id cannot be blank." }
        require(tokenHandoffPresent) { "Google Play verification must only begin when a transient token is available." }
        // This is an equality check, not a subset check: any extra or missing field name throws.
        require(requestFields == BillingEntitlementMetadata.allowedGooglePlayVerifyRequestFields) {
            "Google Play verification handoff must stay limited to the backend request contract."
        }
    }
}
