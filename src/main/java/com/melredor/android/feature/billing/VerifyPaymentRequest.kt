package com.melredor.android.feature.billing

/**
 * Confirms a hosted-checkout payment: [orderId] and [providerOrderId] come from the
 * CheckoutSessionResponse, the payment id and signature from the payment provider.
 */
data class VerifyPaymentRequest(
    val orderId: String,
    val providerOrderId: String? = null,
    val providerPaymentId: String? = null,
    val providerSignature: String? = null,
)
