/*
 * Builds a contact creation request from the five form state holders when invoked and hands it to
 * the save callback. Name, relationship, phone and e-mail are trimmed first.
 */
package com.melredor.android.ui.contacts

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.contacts.ContactCreateRequest

private class ContactFormSubmitAction(
    private val onSave: (ContactCreateRequest) -> Unit,
    private val name: MutableState<String>,
    private val relationship: MutableState<String>,
    private val phone: MutableState<String>,
    private val priority: MutableState<String>,
    private val email: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Trimmed once, so the address that is sent carries no surrounding spaces.
        val trimmedEmail = email.value.trim()
        // A priority too large for an Int, such as "99999999999", also gives null from
        // toIntOrNull, so it becomes 1.
        onSave(
            ContactCreateRequest(
                name = name.value.trim(),
                relationship = relationship.value.trim(),
                phone = phone.value.trim(),
                // An empty or unparsable rank falls back to 1
                priority = priority.value.toIntOrNull() ?: 1,
                // A blank e-mail is sent as no e-mail
                email = trimmedEmail.takeIf { it.isNotBlank() },
            ),
        )
    }
}
