/*
 * Holds a snapshot plus the issues raised; isAllowed is true only when no issue was raised.
 */
package com.melredor.android.core.contacts

data class ContactsNomineesActionResult(
    val snapshot: ContactsNomineesSnapshot,
    val issues: List<ContactsNomineesStateIssue> = emptyList(),
) {
    val isAllowed: Boolean
        get() = issues.isEmpty()
}
