/*
 * Passes each typed password straight into the shared password state, unfiltered, as the form's
 * change callback.
 */
package com.melredor.android.ui.legacyinbox

import androidx.compose.runtime.MutableState

/** Edits the connect form's password. */
private class ConnectFormPasswordChange(
    private val passwordState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        passwordState.value = value
    }
}
