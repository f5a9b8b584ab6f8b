/*
 * A function object that writes each new text into the shared reason state.
 */
package com.melredor.android.ui.verification

import androidx.compose.runtime.MutableState

class ReasonFieldUpdater(private val reason: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        reason.value = it
    }
}
