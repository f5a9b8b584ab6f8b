/*
 * Holds one invoice's display data. Construction fails with IllegalArgumentException for a blank
 * number, currency or status, or a negative amount; zero is accepted. Stored fields keep their
 * original spacing, and the getters below return cleaned copies.
 */
package com.melredor.android.core.billing

data class BillingInvoiceSummary(
    val invoiceNumber: String,
    val amountMinor: Long,
    val currencyCode: String,
    val status: String,
    val paidAtIso: String? = null,
    val billingPeriodStartIso: String? = null,
    val billingPeriodEndIso: String? = null,
    val receiptPdfAvailable: Boolean = false,
    val createdAtIso: String? = null
) {
    init {
        require(invoiceNumber.trim().isNotEmpty()) { "Billing invoice number cannot be blank." }
        require(amountMinor >= 0L) { "Billing invoice amount cannot be negative." }
        require(currencyCode.trim().isNotEmpty()) { "Billing invoice currency cannot be blank." }
        require(status.trim().isNotEmpty()) { "Billing invoice status cannot be blank." }
    }

    val normalizedInvoiceNumber: String
        get() = invoiceNumber.trim()

    /**
     * Trims and uppercases, so " paid " and "Paid" both become "PAID" and compare equal.
     */
    val normalizedStatus: String
        get() = status.trim().uppercase()
}
