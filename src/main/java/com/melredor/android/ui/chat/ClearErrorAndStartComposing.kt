/*
 * Callback that clears any compose error and puts the screen into composing mode, in that order.
 */
package com.melredor.android.ui.chat

import androidx.compose.runtime.MutableState

internal class ClearErrorAndStartComposing(
    private val composeErrorState: MutableState<String?>,
    private val composingState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        composeErrorState.value = null
        composingState.value = true
    }
}
