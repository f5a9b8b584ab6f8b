/*
 * Text-change callback that overwrites the new-password state with each string it receives.
 */
package com.melredor.android.ui.recoveryphrase

import androidx.compose.runtime.MutableState

private class NewPasswordChanged(private val newPassword: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        newPassword.value = it
    }
}
