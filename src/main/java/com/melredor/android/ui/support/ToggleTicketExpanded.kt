/*
 * Click handler that flips a shared Boolean, so each call alternates between expanded and
 * collapsed.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState

internal class ToggleTicketExpanded(
    private val expandedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expandedState.value = !expandedState.value
    }
}
