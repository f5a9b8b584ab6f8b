/*
 * Callable that writes each value it receives into the held description state.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState

internal class DescriptionChange(
    private val description: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        description.value = value
    }
}
