package com.melredor.android.ui.legacyinbox

import androidx.compose.runtime.MutableState

/** Edits the connect form's port — only digits are kept, anything else is stripped. */
private class ConnectFormPortChange(
    private val portState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Pasting "8a0" leaves "80"; there is no range check, and empty input stays empty.
        portState.value = value.filter(Char::isDigit)
    }
}
