/*
 * Calling this sets the shared edge-state holder to DEEP_LINK_GONE, replacing whatever value it
 * held before.
 */
package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState

private class SetEdgeStateDeepLinkGone(
    private val edgeState: MutableState<EdgeState>,
) : () -> Unit {
    override fun invoke() {
        edgeState.value = EdgeState.DEEP_LINK_GONE
    }
}
