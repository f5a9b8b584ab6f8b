/*
 * Writes each typed value unchanged into the shared e-mail state, for use as a text-field change
 * callback.
 */
package com.melredor.android.ui.contacts

import androidx.compose.runtime.MutableState

private class ContactFormEmailSetter(
    private val email: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        email.value = value
    }
}
