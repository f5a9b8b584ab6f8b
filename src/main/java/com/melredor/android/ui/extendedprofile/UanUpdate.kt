/*
 * Works as a (String) -> Unit callback that overwrites the wrapped state with each received
 * string.
 */
package com.melredor.android.ui.extendedprofile

import androidx.compose.runtime.MutableState

@Suppress("FunctionName")
internal class UanUpdate(
    private val uanState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        uanState.value = value
    }
}
