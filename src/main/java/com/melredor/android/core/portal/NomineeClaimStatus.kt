/*
 * Enumerates the lifecycle states of a nominee claim, from NotStarted through Completed.
 */
package com.melredor.android.core.portal

enum class NomineeClaimStatus {
    NotStarted,
    DocumentsPending,
    Submitted,
    UnderReview,
    OnHold,
    MoreInfoRequested,
    Escalated,
    Approved,
    Rejected,
    Completed,
}
