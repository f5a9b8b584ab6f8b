/*
 * Optional completion data for contacts and nominees: whole lists, a single item, or a selected
 * id, each defaulting to null.
 */
package com.melredor.android.core.contacts

data class ContactsNomineesCompletion(
    val contacts: List<OwnerContactSummary>? = null,
    val contact: OwnerContactSummary? = null,
    val selectedContactId: Long? = null,
    val nominees: List<OwnerNomineeSummary>? = null,
    val nominee: OwnerNomineeSummary? = null,
    val selectedNomineeId: Long? = null,
)
