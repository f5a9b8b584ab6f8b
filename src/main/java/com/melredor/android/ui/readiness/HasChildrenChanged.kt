package com.melredor.android.ui.readiness

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.readiness.ReadinessProfileRequest

/** Puts a copy of the current profile with one flag changed into the draft. */
internal class HasChildrenChanged(
    private val current: ReadinessProfileRequest,
    private val draft: MutableState<ReadinessProfileRequest?>,
) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        // Copies the snapshot given at construction, not the draft, so an earlier flag edit from
        // the same snapshot is overwritten.
        draft.value = current.copy(hasMinorChildren = on)
    }
}
