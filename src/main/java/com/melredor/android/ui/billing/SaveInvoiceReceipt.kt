/*
 * Fetches an invoice via fetchInvoice, passing the shared receipt, busy and notice states, then
 * launches the save picker named by ReceiptFile.
 */
package com.melredor.android.ui.billing

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

import com.melredor.android.feature.billing.BillingRepository
import com.melredor.android.feature.billing.ReceiptFile

/** Fetches the invoice receipt, then launches the save picker with its file name. */
internal suspend fun saveInvoiceReceipt(
    invoiceNumber: String,
    saveReceipt: ManagedActivityResultLauncher<String, Uri?>,
    receipt: MutableState<ByteArray?>,
    receiptBusy: MutableState<Boolean>,
    receiptNotice: MutableState<String?>,
    billingRepository: BillingRepository,
    fetchFailed: String,
) {
    val bytes = fetchInvoice(receipt, receiptBusy, receiptNotice, billingRepository, fetchFailed, invoiceNumber)
    // On null bytes the save picker is never launched; the launcher receives only the file name,
    // not the bytes.
    if (bytes != null) saveReceipt.launch(ReceiptFile.fileName(invoiceNumber))
}
