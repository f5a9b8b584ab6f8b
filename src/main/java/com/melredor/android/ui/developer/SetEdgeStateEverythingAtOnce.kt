/*
 * A function object that switches the edge-state holder to EVERYTHING_AT_ONCE each time it is
 * invoked.
 */
package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState

private class SetEdgeStateEverythingAtOnce(
    private val edgeState: MutableState<EdgeState>,
) : () -> Unit {
    override fun invoke() {
        edgeState.value = EdgeState.EVERYTHING_AT_ONCE
    }
}
