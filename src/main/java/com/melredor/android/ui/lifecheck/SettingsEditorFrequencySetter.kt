/*
 * Writes each received string unchanged into the held Compose state, with no digit filtering.
 */
package com.melredor.android.ui.lifecheck

import androidx.compose.runtime.MutableState

private class SettingsEditorFrequencySetter(
    private val frequencyState: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        frequencyState.value = it
    }
}
