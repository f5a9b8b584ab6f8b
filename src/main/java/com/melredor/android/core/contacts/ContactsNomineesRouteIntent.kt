/*
 * The eight route operations: create, list, update and delete, for contacts and for nominees.
 */
package com.melredor.android.core.contacts

enum class ContactsNomineesRouteIntent {
    CreateContact,
    ListContacts,
    UpdateContact,
    DeleteContact,
    CreateNominee,
    ListNominees,
    UpdateNominee,
    DeleteNominee,
}
