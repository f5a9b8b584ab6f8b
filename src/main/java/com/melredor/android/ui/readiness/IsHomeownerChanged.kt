/*
 * Homeowner toggle handler: each call stores in the draft a copy of the profile given at
 * construction with ownsProperty set to the argument.
 */
package com.melredor.android.ui.readiness

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.readiness.ReadinessProfileRequest

internal class IsHomeownerChanged(
    private val current: ReadinessProfileRequest,
    private val draft: MutableState<ReadinessProfileRequest?>,
) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        draft.value = current.copy(ownsProperty = on)
    }
}
