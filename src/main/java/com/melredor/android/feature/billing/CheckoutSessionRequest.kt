/*
 * Holds a required plan code plus three optional strings defaulting to null.
 */
package com.melredor.android.feature.billing

data class CheckoutSessionRequest(
    val planCode: String,
    val paymentMethodType: String? = null,
    val idempotencyKey: String? = null,
    val couponCode: String? = null,
)
