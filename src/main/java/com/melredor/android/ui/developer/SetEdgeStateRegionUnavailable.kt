/*
 * A no-argument function object that assigns REGION_UNAVAILABLE to the shared edge-state holder
 * whenever it runs.
 */
package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState

private class SetEdgeStateRegionUnavailable(
    private val edgeState: MutableState<EdgeState>,
) : () -> Unit {
    override fun invoke() {
        edgeState.value = EdgeState.REGION_UNAVAILABLE
    }
}
