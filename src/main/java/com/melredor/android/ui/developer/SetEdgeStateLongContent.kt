/*
 * Invoking this callback writes LONG_CONTENT into the shared MutableState that holds the current
 * edge state.
 */
package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState

private class SetEdgeStateLongContent(
    private val edgeState: MutableState<EdgeState>,
) : () -> Unit {
    override fun invoke() {
        edgeState.value = EdgeState.LONG_CONTENT
    }
}
