/*
 * Function object that copies each edited string into the caller's policy amount state, unparsed
 * and unvalidated, replacing the previous value.
 */
package com.melredor.android.ui.policysync

import androidx.compose.runtime.MutableState

internal class PolicyAmountFieldUpdate(private val policyAmount: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        policyAmount.value = value
    }
}
