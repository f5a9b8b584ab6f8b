/*
 * Works as a (String) -> Unit callback that stores each received string, untouched, in the wrapped
 * state.
 */
package com.melredor.android.ui.extendedprofile

import androidx.compose.runtime.MutableState

@Suppress("FunctionName")
internal class GenderUpdate(
    private val genderState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        genderState.value = value
    }
}
