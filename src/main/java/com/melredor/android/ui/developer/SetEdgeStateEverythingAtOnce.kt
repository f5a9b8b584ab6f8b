package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/**
 * Overwrites any current edge state; repeated calls leave EVERYTHING_AT_ONCE set.
 */
private class SetEdgeStateEverythingAtOnce(
    private val edgeState: MutableState<EdgeState>,
) : Lambda(0), Function0<Unit> {
    override fun invoke() {
        edgeState.value = EdgeState.EVERYTHING_AT_ONCE
    }
}
