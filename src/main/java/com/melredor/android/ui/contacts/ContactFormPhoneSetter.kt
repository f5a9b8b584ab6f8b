/*
 * Writes each typed value unchanged into the shared phone state, for use as a text-field change
 * callback.
 */
package com.melredor.android.ui.contacts

import androidx.compose.runtime.MutableState

private class ContactFormPhoneSetter(
    private val phone: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        phone.value = value
    }
}
