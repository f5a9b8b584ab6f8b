/*
 * Lists five named issue values, with no behaviour attached to them here.
 */
package com.melredor.android.core.audit

enum class AuditTimelineStateIssue {
    MissingOwnerSession,
    ActionAlreadyInFlight,
    MissingRoutePlan,
    ParkedByContract,
    NoNextPageAvailable
}
