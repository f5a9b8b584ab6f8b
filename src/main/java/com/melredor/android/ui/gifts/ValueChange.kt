/*
 * Copies each new text into the value state that it holds.
 */
package com.melredor.android.ui.gifts

import androidx.compose.runtime.MutableState

internal class ValueChange(private val value: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        value.value = it
    }
}
