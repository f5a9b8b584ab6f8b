/*
 * Callback that writes each edit of the contact name field, as typed, into its shared state.
 */
package com.melredor.android.ui.emergency

import androidx.compose.runtime.MutableState

internal class ConfigFormContactNameChange(private val contactName: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        contactName.value = it
    }
}
