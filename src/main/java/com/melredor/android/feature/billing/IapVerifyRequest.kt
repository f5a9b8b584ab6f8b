/*
 * Holds a purchase's product ID and token; subscription defaults to true.
 */
package com.melredor.android.feature.billing

data class IapVerifyRequest(
    val productId: String,
    val purchaseToken: String,
    val subscription: Boolean = true,
)
