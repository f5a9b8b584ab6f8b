package com.melredor.android.ui.billingrefunds

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.billingrefunds.BillingRefund
import com.melredor.android.feature.billingrefunds.BillingRefundCreateRequest
import com.melredor.android.feature.billingrefunds.BillingRefundCreateResult

/**
 * Model of the refund surface.
 *
 * Exposes the refund-request and refund-lookup state and leaves user messages ready for the UI,
 * reporting every change via [onCreateChange] / [onLookupChange].
 */
internal class BillingRefundViewModel(
    private val createRefund: (BillingRefundCreateRequest) -> ApiResult<BillingRefundCreateResult>,
    private val fetchRefund: (String) -> ApiResult<BillingRefund>,
    private val onCreateChange: (RefundCreateState) -> Unit = {},
    private val onLookupChange: (RefundLookupState) -> Unit = {},
) {
    var createState: RefundCreateState = RefundCreateState.Idle
        private set
    var lookupState: RefundLookupState = RefundLookupState.Idle
        private set

    /** Submits a refund request for [invoiceId]; an optional, non-blank [reason] is forwarded too. */
    fun create(invoiceId: String, reason: String?) {
        emitCreate(RefundCreateState.Submitting)
        // Only surrounding whitespace is stripped. A blank invoiceId is still sent, as "".
        val clean = invoiceId.trim()
        val request = BillingRefundCreateRequest(
            clean,
            reason?.trim()?.takeIf { it.isNotEmpty() },
        )
        // Any failure detail is dropped, and the user always sees the fixed REQUEST_ERROR text.
        when (val result = createRefund(request)) {
            is ApiResult.Success -> emitCreate(RefundCreateState.Created(result.value))
            is ApiResult.Failure -> emitCreate(RefundCreateState.Failed(REQUEST_ERROR))
        }
    }

    /** Looks up the current status of an existing refund request by its [refundId]. */
    fun lookup(refundId: String) {
        emitLookup(RefundLookupState.Loading)
        // The ID is trimmed like invoiceId, and every failure maps to LOOKUP_ERROR.
        when (val result = fetchRefund(refundId.trim())) {
            is ApiResult.Success -> emitLookup(RefundLookupState.Loaded(result.value))
            is ApiResult.Failure -> emitLookup(RefundLookupState.Failed(LOOKUP_ERROR))
        }
    }

    // The field is set before the callback runs, so a listener reading createState sees the new
    // value.
    private fun emitCreate(next: RefundCreateState) {
        createState = next
        onCreateChange(next)
    }

    private fun emitLookup(next: RefundLookupState) {
        lookupState = next
        onLookupChange(next)
    }

    private companion object {
        const val REQUEST_ERROR = "Couldn't submit your refund request. Please try again."
        const val LOOKUP_ERROR = "Couldn't find that refund. Check the ID and try again."
    }
}
