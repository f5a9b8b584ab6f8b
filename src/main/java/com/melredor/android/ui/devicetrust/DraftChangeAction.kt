/*
 * Callback that writes each edited text value into the shared draft state.
 */
package com.melredor.android.ui.devicetrust

import androidx.compose.runtime.MutableState

internal class DraftChangeAction(
    private val draftState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        draftState.value = it
    }
}
