/*
 * Named validation problems for verification drafts; the constants carry no payload, so their name
 * and ordinal are their only data.
 */
package com.melredor.android.core.verification

enum class VerificationDraftIssue {
    MissingOwnerUserId,
    InvalidOwnerUserId,
    LegacyLongUserIdBlocked,
    MissingTrigger,
    BlankReason,
    MissingCaseId,
    NonPositiveCaseId,
    MissingContactId,
    NonPositiveContactId,
    MissingContactResponse,
    MissingVerificationToken,
    BlankRaisedBy,
    RaisedByTooLong,
    BlankDisputeReason,
}
