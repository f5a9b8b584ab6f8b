/*
 * Holds optional strings that default to null, alongside one non-null amount.
 */
package com.melredor.android.feature.billing

data class CheckoutSessionResponse(
    val orderId: String? = null,
    val providerOrderId: String? = null,
    val provider: String? = null,
    val keyId: String? = null,
    val amount: Long = 0,
    val currency: String? = null,
    val planCode: String? = null,
    val planName: String? = null,
    val subscriberId: String? = null,
    val purpose: String? = null,
    val clientSecret: String? = null,
    val hostedUrl: String? = null,
)
