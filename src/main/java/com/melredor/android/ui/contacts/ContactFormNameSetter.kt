/*
 * Writes each typed value unchanged into the shared name state, for use as a text-field change
 * callback.
 */
package com.melredor.android.ui.contacts

import androidx.compose.runtime.MutableState

private class ContactFormNameSetter(
    private val name: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        name.value = value
    }
}
