/*
 * Change handler that writes each new password text, unchanged, into the caller's state.
 */
package com.melredor.android.ui.auth

import androidx.compose.runtime.MutableState

internal class SignupPasswordChange(
    private val passwordState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        passwordState.value = it
    }
}
