/*
 * Shows either the contact form or an add button, depending on the caller's `showForm` state; the
 * `editing` state decides whether the form opens empty or prefilled. The holders are shared with
 * the caller, so writes here redraw the screen and any other section reading them. A save closes
 * the form, then launches `ContactsScreenSaveAction` on the IO dispatcher in `scope`.
 */
package com.melredor.android.ui.contacts

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.contacts.ContactCreateRequest
import com.melredor.android.feature.contacts.ContactResponse
import com.melredor.android.feature.contacts.ContactsViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Add-contact section of [ContactsScreen]. Renders either the create/edit
 * [ContactForm] (when [showForm] is true) or the add-contact secondary
 * button.
 */
internal class ContactsAddSection(
    private val showForm: MutableState<Boolean>,
    private val editing: MutableState<ContactResponse?>,
    private val loading: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val viewModel: ContactsViewModel,
    private val confirmDelete: MutableState<ContactResponse?>,
) {

    /**
     * As an extension on `ColumnScope`, `Content` can only be called from inside a Column's
     * content.
     */
    @Composable
    fun ColumnScope.Content() {
        if (showForm.value) {
            // The form is disabled while `loading` is true, so input and save are blocked during
            // loading.
            ContactForm(
                initial = editing.value,
                enabled = !loading.value,
                onCancel = { showForm.value = false },
                onSave = { req: ContactCreateRequest ->
                    val target = editing.value
                    showForm.value = false
                    scope.launch {
                        // The request itself runs off the main thread.
                        withContext(Dispatchers.IO) {
                            // `target` was read from `editing` before the form closed, so later
                            // changes to `editing` do not alter which contact this save uses. It
                            // is null when the form was opened from the add button.
                            ContactsScreenSaveAction(target, viewModel, req)(this)
                        }
                    }
                },
                onDelete = { confirmDelete.value = editing.value },
            )
        } else {
            // Clearing `editing` before showing the form makes it open empty rather than with the
            // last tapped contact.
            MelreDorButton(
                label = stringResource(R.string.contacts_add),
                onClick = { editing.value = null; showForm.value = true },
                variant = MelreDorButtonVariant.Secondary,
            )
        }
    }
}
