/*
 * Saves a submitted contact request through the view model. It adds a new contact when no target
 * is given and updates the target otherwise.
 */
package com.melredor.android.ui.contacts

import com.melredor.android.feature.contacts.ContactCreateRequest
import com.melredor.android.feature.contacts.ContactResponse
import com.melredor.android.feature.contacts.ContactsViewModel
import kotlinx.coroutines.CoroutineScope

internal class ContactsScreenSaveAction(
    private val target: ContactResponse?,
    private val viewModel: ContactsViewModel,
    private val request: ContactCreateRequest,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs on the caller's dispatcher. For an existing target, only its contactId is passed along
     * with the full request.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // No target means a new contact, otherwise the existing one is updated
        if (target == null) viewModel.add(request) else viewModel.update(target.contactId, request)
    }
}
