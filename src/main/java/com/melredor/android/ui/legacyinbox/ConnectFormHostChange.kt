package com.melredor.android.ui.legacyinbox

import androidx.compose.runtime.MutableState

/** Edits the connect form's host; the typed text is kept verbatim. */
private class ConnectFormHostChange(
    private val hostState: MutableState<String>,
) : (String) -> Unit {
    /**
     * No trimming happens here, so leading or trailing spaces stay part of the host.
     */
    override fun invoke(value: String) {
        hostState.value = value
    }
}
