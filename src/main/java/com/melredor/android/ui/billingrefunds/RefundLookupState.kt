/*
 * States of a refund lookup: Idle before any lookup, Loading while it runs, then Loaded with the
 * refund or Failed.
 */
package com.melredor.android.ui.billingrefunds

import com.melredor.android.feature.billingrefunds.BillingRefund

/** Result of looking up an existing refund. */
sealed interface RefundLookupState {
    data object Idle : RefundLookupState

    data object Loading : RefundLookupState

    data class Loaded(val refund: BillingRefund) : RefundLookupState

    data class Failed(val message: String) : RefundLookupState
}
