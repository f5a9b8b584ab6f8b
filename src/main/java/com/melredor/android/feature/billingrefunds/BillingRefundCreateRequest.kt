/*
 * Carries the invoice to refund and an optional reason as the JSON body.
 */
package com.melredor.android.feature.billingrefunds

internal data class BillingRefundCreateRequest(
    val invoiceId: String,
    val reason: String?,
)
