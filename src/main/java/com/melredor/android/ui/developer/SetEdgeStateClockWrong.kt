/*
 * Usable wherever a () -> Unit is expected, this callback sets the edge state to CLOCK_WRONG.
 */
package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState

private class SetEdgeStateClockWrong(
    private val edgeState: MutableState<EdgeState>,
) : () -> Unit {
    override fun invoke() {
        edgeState.value = EdgeState.CLOCK_WRONG
    }
}
