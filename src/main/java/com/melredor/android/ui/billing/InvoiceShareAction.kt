/*
 * Fetches an invoice's bytes and builds a share intent from them on the IO dispatcher. It then
 * starts that intent, or sets shareFailed as the receipt notice when the intent could not be
 * built.
 */
package com.melredor.android.ui.billing

import android.content.Context
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.billing.BillingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun invoiceShareAction(
    invoiceNumber: String,
    shareFailed: String,
    context: @JvmSuppressWildcards Context,
    receipt: @JvmSuppressWildcards MutableState<ByteArray?>,
    receiptBusy: @JvmSuppressWildcards MutableState<Boolean>,
    receiptNotice: @JvmSuppressWildcards MutableState<String?>,
    billingRepository: @JvmSuppressWildcards BillingRepository,
    fetchFailed: String
) {
    // A null from fetchInvoice ends the action here, with no share attempt.
    val bytes = fetchInvoice(receipt, receiptBusy, receiptNotice, billingRepository, fetchFailed, invoiceNumber) ?: return
    // runCatching turns any exception thrown while building the intent into null, so that failure
    // reaches the same shareFailed notice.
    val intent = withContext(Dispatchers.IO) { runCatching { shareInvoiceIntent(context, invoiceNumber, bytes) }.getOrNull() }
    if (intent == null) {
        receiptNotice.value = shareFailed
    } else {
        context.startActivity(intent)
    }
}
