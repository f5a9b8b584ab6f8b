/*
 * Change handler that writes each new email text, unchanged, into the caller's state.
 */
package com.melredor.android.ui.auth

import androidx.compose.runtime.MutableState

internal class SignupEmailChange(
    private val emailState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        emailState.value = it
    }
}
