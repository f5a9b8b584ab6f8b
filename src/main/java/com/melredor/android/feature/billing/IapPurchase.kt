/*
 * Represents one store purchase, which the coordinator verifies unless it is pending or already
 * verified.
 */
package com.melredor.android.feature.billing

data class IapPurchase(
    val productId: String,
    val purchaseToken: String,
    val orderId: String? = null,
    val isAcknowledged: Boolean = false,
    val subscription: Boolean = true,
    val pending: Boolean = false,
)
