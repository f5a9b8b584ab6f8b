/*
 * Precondition failures that validateAction reports for a routed action; errorCopyFor maps each
 * one to a user-facing copy key, and issuesWhenUnavailable lists the subset that each action can
 * hit.
 */
package com.melredor.android.core.continuity

enum class ControlledDisclosureStateIssue {
    MissingOwnerSession,
    ActionAlreadyInFlight,
    MissingRoutePlan,
    ParkedByContract,
    TaskSelectionRequired,
    LivingShareSelectionRequired,
    LivingShareAlreadyRevoked,
    TransferSelectionRequired,
    TransferNotPending,
    TransferDirectionMismatch,
    TransferCodeRequired,
    TransferAcceptPartyCheckRequired,
    ReleaseCodeRequired,
    OutreachSelectionRequired,
    OutreachAlreadyRevoked,
}
