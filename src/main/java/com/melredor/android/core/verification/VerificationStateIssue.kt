/*
 * Enumerates verification state issues: a missing session or identity, an action in flight, a
 * missing or parked route plan, and required selections or tokens.
 */
package com.melredor.android.core.verification

enum class VerificationStateIssue {
    MissingOwnerSession,
    MissingOwnerIdentity,
    ActionAlreadyInFlight,
    MissingRoutePlan,
    ParkedByContract,
    CaseSelectionRequired,
    CaseReferenceRequired,
    ContactSelectionRequired,
    DocumentSelectionRequired,
    DisputeSelectionRequired,
    ContactResponseTokenRequired,
}
