/*
 * Holds the contacts screen state and changes it through injected API functions rather than a
 * network client. load shows Loading, then Content or Error from the list call. add, update and
 * delete run their call and, on success, reload the whole list instead of patching it locally.
 * Every change goes through emit, which stores the state and then notifies the listener.
 */
package com.melredor.android.feature.contacts

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OperationResponse

class ContactsViewModel(
    private val listContacts: () -> ApiResult<List<ContactResponse>>,
    private val createContact: (ContactCreateRequest) -> ApiResult<ContactResponse>,
    private val updateContact: (Long, ContactCreateRequest) -> ApiResult<ContactResponse>,
    private val deleteContact: (Long) -> ApiResult<OperationResponse>,
    private val onStateChange: (ContactsState) -> Unit = {},
) {
    // Starts as Loading before any load call; only emit changes it afterwards.
    var state: ContactsState = ContactsState.Loading
        private set

    fun load() {
        emit(ContactsState.Loading)
        when (val result = listContacts()) {
            is ApiResult.Success -> emit(ContactsState.Content(result.value))
            is ApiResult.Failure -> emit(ContactsState.Error(result.message))
        }
    }

    fun add(request: ContactCreateRequest) {
        afterMutation(createContact(request))
    }

    fun update(id: Long, request: ContactCreateRequest) {
        afterMutation(updateContact(id, request))
    }

    fun delete(id: Long) {
        afterMutation(deleteContact(id))
    }

    // Reloads the list after a successful change, otherwise reports the failure.
    private fun afterMutation(result: ApiResult<*>) {
        when (result) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(ContactsState.Error(result.message))
        }
    }

    private fun emit(next: ContactsState) {
        // State is assigned before the callback, so a listener reading state sees the new value.
        state = next
        onStateChange(next)
    }
}
