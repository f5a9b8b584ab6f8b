/*
 * Opens the contact form for a new entry by clearing the contact being edited and then setting the
 * form to visible.
 */
package com.melredor.android.ui.contacts

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.contacts.ContactResponse

private class ContactsScreenAddAction(
    private val editing: MutableState<ContactResponse?>,
    private val showForm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        editing.value = null
        showForm.value = true
    }
}
