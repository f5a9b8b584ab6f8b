package com.melredor.android.ui.policysync

import androidx.compose.runtime.MutableState

/**
 * Change callback that writes each edited value to claimAmount.
 */
private class ClaimAmountChanged(private val claimAmount: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        claimAmount.value = it
    }
}
