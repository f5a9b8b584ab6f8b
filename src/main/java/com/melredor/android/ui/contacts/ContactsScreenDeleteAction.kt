/*
 * Deletes one contact through the view model on the IO dispatcher. The calling coroutine suspends
 * until the delete finishes.
 */
package com.melredor.android.ui.contacts

import com.melredor.android.feature.contacts.ContactResponse
import com.melredor.android.feature.contacts.ContactsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class ContactsScreenDeleteAction(
    private val viewModel: ContactsViewModel,
    private val target: ContactResponse,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            // Only the id of the target captured at construction is passed.
            viewModel.delete(target.contactId)
        }
    }
}
