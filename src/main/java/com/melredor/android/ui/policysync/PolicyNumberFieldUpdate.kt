/*
 * Function object that copies each edited string into the caller's policy number state, replacing
 * the previous value.
 */
package com.melredor.android.ui.policysync

import androidx.compose.runtime.MutableState

internal class PolicyNumberFieldUpdate(private val policyNumber: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        policyNumber.value = value
    }
}
