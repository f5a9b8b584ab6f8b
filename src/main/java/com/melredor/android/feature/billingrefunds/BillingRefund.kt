/*
 * Holds one refund's status, amount, currency and timestamps; settledAt and reference may be null.
 */
package com.melredor.android.feature.billingrefunds

data class BillingRefund(
    val refundId: String,
    val status: String,
    val amountMinor: Long,
    val currency: String,
    val requestedAt: String,
    val settledAt: String?,
    val reference: String?,
)
