/*
 * Callback that writes each edit of the contact email field, as typed, into its shared state.
 */
package com.melredor.android.ui.emergency

import androidx.compose.runtime.MutableState

internal class ConfigFormContactEmailChange(private val contactEmail: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        contactEmail.value = it
    }
}
