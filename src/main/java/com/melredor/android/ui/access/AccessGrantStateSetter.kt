/*
 * Adapts a Compose MutableState holding the grant state into a one-argument setter that forwards
 * each value to setAccessGrantState.
 */
package com.melredor.android.ui.access

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.vault.AccessGrantState

internal class AccessGrantStateSetter(
    private val stateDelegate: MutableState<AccessGrantState>,
) : (AccessGrantState) -> Unit {
    override fun invoke(value: AccessGrantState) = setAccessGrantState(stateDelegate, value)
}
