/*
 * Toggle handler for the pets flag: each call stores in the draft a copy of the constructor's
 * profile, not the draft's current value, with only hasPets replaced.
 */
package com.melredor.android.ui.readiness

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.readiness.ReadinessProfileRequest

internal class HasPetsChanged(
    private val current: ReadinessProfileRequest,
    private val draft: MutableState<ReadinessProfileRequest?>,
) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        draft.value = current.copy(hasPets = on)
    }
}
