/*
 * Hides the contact form by clearing the shared visibility flag and changes no other form state.
 */
package com.melredor.android.ui.contacts

import androidx.compose.runtime.MutableState

private class ContactsScreenCloseForm(
    private val showForm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showForm.value = false
    }
}
