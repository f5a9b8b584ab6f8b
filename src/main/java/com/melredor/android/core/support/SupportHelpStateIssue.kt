/*
 * Enumerates named problems a support/help state can report, from a missing session to duplicate
 * feedback.
 */
package com.melredor.android.core.support

enum class SupportHelpStateIssue {
    MissingOwnerSession,
    ActionAlreadyInFlight,
    MissingRoutePlan,
    ParkedByContract,
    MissingFaqId,
    MissingSearchQuery,
    UnsafeFaqId,
    DuplicateFeedback
}
