/*
 * States of a refund submission: Idle before any request, Submitting while it runs, then Created
 * with the result or Failed.
 */
package com.melredor.android.ui.billingrefunds

import com.melredor.android.feature.billingrefunds.BillingRefundCreateResult

/** Result of submitting a refund request. */
sealed interface RefundCreateState {
    data object Idle : RefundCreateState

    data object Submitting : RefundCreateState

    data class Created(val result: BillingRefundCreateResult) : RefundCreateState

    /**
     * Holds a message ready to show the user.
     */
    data class Failed(val message: String) : RefundCreateState
}
