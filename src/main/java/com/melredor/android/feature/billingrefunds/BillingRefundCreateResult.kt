/*
 * Holds the new refund's id, status, invoice and creation time from the create call.
 */
package com.melredor.android.feature.billingrefunds

data class BillingRefundCreateResult(
    val refundId: String,
    val status: String,
    val invoiceId: String,
    val createdAt: String,
)
