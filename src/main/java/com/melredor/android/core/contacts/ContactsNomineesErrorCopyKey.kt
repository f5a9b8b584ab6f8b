/*
 * Maps each user-facing contacts/nominees error to a string key for looking up its display copy.
 * Every key shares the error.contacts_nominees prefix, followed by the entry name in snake_case.
 */
package com.melredor.android.core.contacts

enum class ContactsNomineesErrorCopyKey(
    val resourceKey: String,
) {
    OwnerSessionRequired("error.contacts_nominees.owner_session_required"),
    OwnerIdentityRequired("error.contacts_nominees.owner_identity_required"),
    RequestFailed("error.contacts_nominees.request_failed"),
    RequestInFlight("error.contacts_nominees.request_in_flight"),
    ContractBlocked("error.contacts_nominees.contract_blocked"),
    SelectionRequired("error.contacts_nominees.selection_required"),
}
