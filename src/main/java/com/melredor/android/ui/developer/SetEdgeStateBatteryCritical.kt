/*
 * A no-argument callback object that sets the shared edge-state holder to BATTERY_CRITICAL each
 * time it runs.
 */
package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState

private class SetEdgeStateBatteryCritical(
    private val edgeState: MutableState<EdgeState>,
) : () -> Unit {
    override fun invoke() {
        edgeState.value = EdgeState.BATTERY_CRITICAL
    }
}
