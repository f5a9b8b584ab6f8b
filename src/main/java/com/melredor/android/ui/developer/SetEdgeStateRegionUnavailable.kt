package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/**
 * Overwrites any current edge state; repeated calls leave REGION_UNAVAILABLE set.
 */
private class SetEdgeStateRegionUnavailable(
    private val edgeState: MutableState<EdgeState>,
) : Lambda(0), Function0<Unit> {
    override fun invoke() {
        edgeState.value = EdgeState.REGION_UNAVAILABLE
    }
}
