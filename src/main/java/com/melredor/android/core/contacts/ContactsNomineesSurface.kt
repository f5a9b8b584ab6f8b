/*
 * Two plain constants that distinguish the contacts surface from the nominees surface.
 */
package com.melredor.android.core.contacts

enum class ContactsNomineesSurface {
    Contacts,
    Nominees
}
