/*
 * Text-change callback that stores each new string in the email state.
 */
package com.melredor.android.ui.recoveryphrase

import androidx.compose.runtime.MutableState

private class EmailChanged(private val email: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        email.value = it
    }
}
