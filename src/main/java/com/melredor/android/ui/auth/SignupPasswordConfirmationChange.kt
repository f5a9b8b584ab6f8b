/*
 * Change handler that writes each new confirmation text, unchanged, into the caller's state; it
 * does no comparison with the password.
 */
package com.melredor.android.ui.auth

import androidx.compose.runtime.MutableState

internal class SignupPasswordConfirmationChange(
    private val passwordConfirmationState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        passwordConfirmationState.value = it
    }
}
