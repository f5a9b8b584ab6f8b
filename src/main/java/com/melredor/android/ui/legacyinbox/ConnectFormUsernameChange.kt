package com.melredor.android.ui.legacyinbox

import androidx.compose.runtime.MutableState

/** Edits the connect form's username — kept verbatim, blanks included. */
private class ConnectFormUsernameChange(
    private val usernameState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Whitespace-only input is stored as is, with no trimming or emptiness check.
        usernameState.value = value
    }
}
