/*
 * Path placeholders for contacts/nominees routes, each carrying its exact wire name.
 */
package com.melredor.android.core.contacts

enum class ContactsNomineesPathParameter(
    val wireName: String,
) {
    UserId("userId"),
    ContactId("contactId"),
    NomineeId("nomineeId"),
}
