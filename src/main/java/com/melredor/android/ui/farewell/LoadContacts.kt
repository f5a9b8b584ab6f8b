/*
 * Fetches the current owner's contacts, giving the list on ApiResult.Success and null for any
 * other result.
 */
package com.melredor.android.ui.farewell

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.contacts.ContactResponse
import com.melredor.android.feature.contacts.ContactsRepository

suspend fun loadContacts(repository: ContactsRepository): List<ContactResponse>? =
    (repository.listCurrentOwnerContacts()
        as? ApiResult.Success)?.value
