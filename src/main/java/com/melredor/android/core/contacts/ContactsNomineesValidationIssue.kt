/*
 * One validation result: a code plus free-form text, compared by value.
 */
package com.melredor.android.core.contacts

data class ContactsNomineesValidationIssue(
    val code: ContactsNomineesValidationCode,
    val message: String
)
