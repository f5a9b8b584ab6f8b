/*
 * Three states the contacts screen moves through: loading, a loaded list, or an error message.
 */
package com.melredor.android.feature.contacts

sealed interface ContactsState {
    object Loading : ContactsState

    data class Content(val contacts: List<ContactResponse>) : ContactsState

    data class Error(val message: String) : ContactsState
}
