/*
 * Lists the distinct state problems a contacts/nominees flow can report.
 */
package com.melredor.android.core.contacts

enum class ContactsNomineesStateIssue {
    MissingOwnerSession,
    MissingOwnerIdentity,
    ActionAlreadyInFlight,
    MissingRoutePlan,
    ParkedByContract,
    ContactSelectionRequired,
    NomineeSelectionRequired,
}
