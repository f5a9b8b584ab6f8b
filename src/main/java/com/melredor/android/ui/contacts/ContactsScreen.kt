/*
 * Shows the current owner's contacts and lets the user add, edit and delete them through an inline
 * form. ContactsScreen passes repository calls into a ContactsViewModel, whose onStateChange
 * callback writes into a local state holder; each recomposition maps that state onto the
 * scaffold's loading, error, empty or content view. User actions launch on the composition's
 * coroutine scope and run view-model calls on Dispatchers.IO. While reload runs, its refreshing
 * flag disables the form and the add button. ContactForm keeps its own field state, keyed on the
 * contact being edited, and hands a trimmed ContactCreateRequest back through onSave.
 */
package com.melredor.android.ui.contacts

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType

import com.melredor.android.R
import com.melredor.android.feature.contacts.ContactCreateRequest
import com.melredor.android.feature.contacts.ContactResponse
import com.melredor.android.feature.contacts.ContactsRepository
import com.melredor.android.feature.contacts.ContactsState
import com.melredor.android.feature.contacts.ContactsViewModel
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorConfirmDialog
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorHeaderAction
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun ContactsScreen(repository: ContactsRepository, onOpenAdvisersDirectory: (() -> Unit)? = null) {
    val contactsRepository = repository
    val onOpenAdvisers = onOpenAdvisersDirectory
    // Holds the latest ContactsState and starts as Loading, so the scaffold shows its loading view
    // until the first load reports. Only the view model's onStateChange callback writes to it.
    val state = remember { mutableStateOf<ContactsState>(ContactsState.Loading) }
    val refreshing = remember { mutableStateOf(false) }
    // remember has no keys, so the view model is built once and its lambdas keep the
    // contactsRepository captured on first composition. A later recomposition with a different
    // repository still goes through the first one.
    val viewModel = remember {
        ContactsViewModel(
            listContacts = { contactsRepository.listCurrentOwnerContacts() },
            createContact = { contactsRepository.createCurrentOwnerContact(it) },
            updateContact = { id, request -> contactsRepository.updateCurrentOwnerContact(id, request) },
            deleteContact = { contactsRepository.deleteCurrentOwnerContact(it) },
            onStateChange = { state.value = it },
        )
    }
    val scope = rememberCoroutineScope()
    // showNewForm decides between the form and the add button. editing being null means the form
    // creates a new contact; otherwise it edits that contact. A non-null pendingDelete shows the
    // confirm dialog.
    val showNewForm = remember { mutableStateOf(false) }
    val editing = remember { mutableStateOf<ContactResponse?>(null) }
    val pendingDelete = remember { mutableStateOf<ContactResponse?>(null) }

    // Outside Content this is an empty list, so the contacts section below is hidden while loading
    // or after an error.
    val contacts = (state.value as? ContactsState.Content)?.contacts.orEmpty()
    // Any state other than Loading or Error counts as loaded. With zero contacts and the form
    // closed, the empty view is shown and its action opens the form. Once the form is open,
    // Content is chosen even with zero contacts, so the form becomes visible.
    val screenState = when (val s = state.value) {
        is ContactsState.Loading -> MelreDorScreenState.Loading
        is ContactsState.Error -> MelreDorScreenState.Error(
            title = stringResource(R.string.contacts_error_title),
            body = s.message,
            retryLabel = stringResource(R.string.action_retry),
        )
        else -> if (contacts.isEmpty() && !showNewForm.value) MelreDorScreenState.Empty(
            title = stringResource(R.string.contacts_empty_title),
            body = stringResource(R.string.contacts_empty_body),
            actionLabel = stringResource(R.string.contacts_add),
        ) else MelreDorScreenState.Content
    }

    // The dialog stays on screen while pendingDelete holds a contact. Confirm closes the form and
    // runs the delete for that contact's id on the IO dispatcher; dismiss clears pendingDelete,
    // which removes the dialog.
    pendingDelete.value?.let { target ->
        MelreDorConfirmDialog(
            title = stringResource(R.string.contacts_delete_confirm_title, target.name),
            body = stringResource(R.string.contacts_delete_confirm_body),
            confirmLabel = stringResource(R.string.action_delete),
            onConfirm = {
                showNewForm.value = false
                scope.launch { withContext(Dispatchers.IO) { viewModel.delete(target.contactId) } }
            },
            onDismiss = { pendingDelete.value = null },
        )
    }

    // Keyed on Unit, so the first load runs once when the screen enters the composition and does
    // not repeat on recomposition.
    LaunchedEffect(Unit) { reload(refreshing, viewModel) }

    // Retry reuses reload on the screen's scope. The empty-state action and the header's add icon
    // both clear editing before opening the form, so the form starts blank.
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.contacts_eyebrow),
        title = stringResource(R.string.section_contacts),
        subtitle = "The people who can help approve your recovery and your inheritance.",
        state = screenState,
        onRetry = { scope.launch { reload(refreshing, viewModel) } },
        onEmptyAction = {
            editing.value = null
            showNewForm.value = true
        },
        headerActions = {
            MelreDorHeaderAction(
                icon = MelreDorIcon.USER_PLUS,
                contentDescription = stringResource(R.string.contacts_add),
                onClick = {
                    editing.value = null
                    showNewForm.value = true
                },
            )
        },
    ) {
        // The advisers shortcut is drawn only when a callback was supplied; with the default null
        // it is left out.
        if (onOpenAdvisers != null) MelreDorBlockColumn {
            MelreDorButton(
                label = stringResource(R.string.section_advisers),
                onClick = onOpenAdvisers,
                variant = MelreDorButtonVariant.Secondary,
            )
        }
        MelreDorBlockColumn {
            // Both the form and the add button take their enabled flag from refreshing, so input
            // is blocked while a reload is in flight.
            if (showNewForm.value) {
                ContactForm(
                    initial = editing.value,
                    enabled = !refreshing.value,
                    onCancel = {
                        showNewForm.value = false
                        editing.value = null
                    },
                    onSave = { request ->
                        val target = editing.value
                        scope.launch {
                            // target was read from editing when Save was pressed: null calls add,
                            // otherwise update with that contact's id. The form closes and editing
                            // resets only after the IO call returns, so the form stays open while
                            // saving.
                            withContext(Dispatchers.IO) {
                                if (target == null) viewModel.add(request) else viewModel.update(target.contactId, request)
                            }
                            showNewForm.value = false
                            editing.value = null
                        }
                    },
                    onDelete = { pendingDelete.value = editing.value },
                )
            } else {
                // Clears editing first so a contact opened earlier does not prefill the new form.
                MelreDorButton(
                    label = stringResource(R.string.contacts_add),
                    onClick = {
                        editing.value = null
                        showNewForm.value = true
                    },
                    enabled = !refreshing.value,
                )
            }
        }
        // Each contact is a button that opens the form in edit mode for that contact by setting
        // editing before showNewForm.
        if (contacts.isNotEmpty()) {
            MelreDorSectionTitle(stringResource(R.string.contacts_list_title))
            MelreDorBlockColumn {
                contacts.forEach { contact ->
                    MelreDorButton(
                        label = contact.name,
                        onClick = {
                            editing.value = contact
                            showNewForm.value = true
                        },
                        variant = MelreDorButtonVariant.Secondary,
                    )
                }
            }
        }
    }
}

// Loads the contacts off the main thread, keeping the loading flag set meanwhile.
internal suspend fun reload(
    refreshing: MutableState<Boolean>,
    viewModel: ContactsViewModel,
) {
    // Set before switching to IO so the disabled controls appear at once.
    refreshing.value = true
    try {
        withContext(Dispatchers.IO) { viewModel.load() }
    } finally {
        // Runs in finally, so the flag is cleared even when load throws or the coroutine is
        // cancelled; otherwise the form and add button would stay disabled.
        refreshing.value = false
    }
}

@Composable
internal fun ContactForm(
    initial: ContactResponse?,
    enabled: Boolean,
    onCancel: () -> Unit,
    onSave: (ContactCreateRequest) -> Unit,
    onDelete: () -> Unit,
) {
    // remember is keyed on initial, so opening a different contact (or switching to a new one)
    // resets every field, while recompositions for the same contact keep what the user typed.
    var name by remember(initial) { mutableStateOf(initial?.name.orEmpty()) }
    var role by remember(initial) { mutableStateOf(initial?.relationship.orEmpty()) }
    var phone by remember(initial) { mutableStateOf(initial?.phone.orEmpty()) }
    var email by remember(initial) { mutableStateOf(initial?.email.orEmpty()) }
    // Priority is edited as text; a new contact, or one whose priority is null, starts at "1".
    var priority by remember(initial) { mutableStateOf((initial?.priority ?: 1).toString()) }

    MelreDorBlockCard {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            // The title follows initial: the new-contact string when null, the edit string
            // otherwise.
            MelreDorSectionTitle(if (initial == null) stringResource(R.string.contacts_form_new) else stringResource(R.string.contacts_form_edit))
            MelreDorField(
                label = stringResource(R.string.contacts_field_name),
                value = name,
                onValueChange = { name = it },
                enabled = enabled,
                required = true,
                leadingIcon = MelreDorIcon.USER,
            )
            Spacer(modifier = Modifier.height(MelreDorSpace.m))
            MelreDorField(
                label = stringResource(R.string.contacts_field_relationship),
                value = role,
                onValueChange = { role = it },
                enabled = enabled,
                required = true,
            )
            Spacer(modifier = Modifier.height(MelreDorSpace.m))
            MelreDorField(
                label = stringResource(R.string.contacts_field_phone),
                value = phone,
                onValueChange = { phone = it },
                enabled = enabled,
                leadingIcon = MelreDorIcon.PHONE,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            )
            Spacer(modifier = Modifier.height(MelreDorSpace.m))
            MelreDorField(
                label = stringResource(R.string.contacts_field_email),
                value = email,
                onValueChange = { email = it },
                enabled = enabled,
                leadingIcon = MelreDorIcon.MAIL,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            )
            Spacer(modifier = Modifier.height(MelreDorSpace.m))
            MelreDorField(
                label = stringResource(R.string.contacts_field_priority),
                value = priority,
                onValueChange = { priority = it },
                enabled = enabled,
                helper = stringResource(R.string.contacts_priority_helper),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
            Spacer(modifier = Modifier.height(MelreDorSpace.l))
            Row(modifier = Modifier.fillMaxWidth()) {
                // Save trims every field. A blank email becomes null, but a blank phone is sent as
                // an empty string. Priority falls back to 1 when it does not parse: "abc" or ""
                // gives 1, " 3 " gives 3. The button is enabled only when name and relationship
                // are non-blank and the form is enabled, matching the two fields marked required.
                MelreDorButton(
                    label = stringResource(R.string.action_save),
                    onClick = {
                        onSave(
                            ContactCreateRequest(
                                name = name.trim(),
                                relationship = role.trim(),
                                phone = phone.trim(),
                                email = email.trim().ifBlank { null },
                                priority = priority.trim().toIntOrNull() ?: 1,
                            )
                        )
                    },
                    modifier = Modifier.weight(1f),
                    enabled = enabled && name.isNotBlank() && role.isNotBlank(),
                )
                Spacer(modifier = Modifier.width(MelreDorSpace.m))
                MelreDorButton(
                    label = stringResource(R.string.action_cancel),
                    onClick = onCancel,
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Secondary,
                )
            }
            // Delete is offered only when editing an existing contact. It does not delete
            // directly; onDelete lets the screen set pendingDelete and ask for confirmation first.
            if (initial != null) {
                Spacer(modifier = Modifier.height(MelreDorSpace.m))
                MelreDorButton(
                    label = stringResource(R.string.action_delete),
                    onClick = onDelete,
                    enabled = enabled,
                    variant = MelreDorButtonVariant.Danger,
                )
            }
        }
    }
}
