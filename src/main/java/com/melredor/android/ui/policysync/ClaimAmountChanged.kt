package com.melredor.android.ui.policysync

import androidx.compose.runtime.MutableState

/**
 * Change callback that forwards each edited value to setClaimAmount.
 */
private class ClaimAmountChanged(private val claimAmount: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        setClaimAmount(claimAmount, it)
    }
}
