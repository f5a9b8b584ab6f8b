/*
 * Change handler that writes each new display-name text, unchanged, into the caller's state.
 */
package com.melredor.android.ui.auth

import androidx.compose.runtime.MutableState

internal class SignupDisplayNameChange(
    private val displayNameState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        displayNameState.value = it
    }
}
