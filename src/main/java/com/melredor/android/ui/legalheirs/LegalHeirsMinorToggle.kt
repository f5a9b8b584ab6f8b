/*
 * Boolean callback that stores each checked value into the given minor-flag state.
 */
package com.melredor.android.ui.legalheirs

import androidx.compose.runtime.MutableState

private class LegalHeirsMinorToggle(
    private val minorState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        minorState.value = checked
    }
}
