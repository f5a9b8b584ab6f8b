package com.melredor.android.ui.billing

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.billing.BillingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches the PDF receipt of [invoiceNumber] into [receipt]; null (with [fetchFailed] as the notice)
 * when the server has none. [receiptBusy] is set for the whole fetch.
 */
internal suspend fun fetchInvoice(
    receipt: MutableState<ByteArray?>,
    receiptBusy: MutableState<Boolean>,
    receiptNotice: MutableState<String?>,
    billingRepository: BillingRepository,
    fetchFailed: String,
    invoiceNumber: String,
): ByteArray? {
    receiptBusy.value = true
    receiptNotice.value = null
    val result = withContext(Dispatchers.IO) { billingRepository.receiptPdf(invoiceNumber) }
    receiptBusy.value = false
    return when (result) {
        is ApiResult.Success -> result.value.also { receipt.value = it }
        is ApiResult.Failure -> {
            receipt.value = null
            receiptNotice.value = fetchFailed
            null
        }
    }
}
