/*
 * Change handler that writes each new phone text, unchanged, into the caller's state.
 */
package com.melredor.android.ui.auth

import androidx.compose.runtime.MutableState

internal class SignupPhoneChange(
    private val phoneState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        phoneState.value = it
    }
}
