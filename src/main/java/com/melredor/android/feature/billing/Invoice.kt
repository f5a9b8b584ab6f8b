package com.melredor.android.feature.billing

/** 帳單/發票。 */
data class Invoice(
    val invoiceNumber: String? = null,
    val amount: Long = 0L,
    val currency: String? = null,
    val status: String? = null,
    val paidAt: String? = null,
    val billingPeriodStart: String? = null,
    val billingPeriodEnd: String? = null,
    val pdfUrl: String? = null,
    val createdAt: String? = null,
)
