/*
 * A parameterless callback that sets the edge-state holder to MISSING_TRANSLATION, so readers of
 * that state recompose.
 */
package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState

private class SetEdgeStateMissingTranslation(
    private val edgeState: MutableState<EdgeState>,
) : () -> Unit {
    override fun invoke() {
        edgeState.value = EdgeState.MISSING_TRANSLATION
    }
}
