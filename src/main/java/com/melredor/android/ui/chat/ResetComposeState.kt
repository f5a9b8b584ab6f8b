/*
 * Leaves composing mode and clears any compose error, undoing what ClearErrorAndStartComposing
 * sets.
 */
package com.melredor.android.ui.chat

import androidx.compose.runtime.MutableState

internal class ResetComposeState(
    private val composingState: MutableState<Boolean>,
    private val composeErrorState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        composingState.value = false
        composeErrorState.value = null
    }
}
