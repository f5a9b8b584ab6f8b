/*
 * Function object that writes each edited string into the caller's nominee ID state, replacing the
 * previous value.
 */
package com.melredor.android.ui.policysync

import androidx.compose.runtime.MutableState

internal class NomineeIdFieldUpdate(private val nomineeId: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        nomineeId.value = value
    }
}
