/*
 * Stores at most the first 80 characters of each input in labelState, so longer typed or pasted
 * text is cut.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState

internal class TravelShieldLabelChange(
    private val labelState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        labelState.value = value.take(80)
    }
}
