/*
 * Lists fifteen named case states, kept apart from the String status in VerificationCase.
 */
package com.melredor.android.feature.verification

enum class VerificationCaseStatus {
    /**
     * Declaration order sets each constant's ordinal, so reordering the constants changes their
     * ordinal values.
     */
    CONTACT_VERIFICATION,
    DOCUMENT_REQUIRED,
    UNDER_REVIEW,
    VERIFIED,
    INCONCLUSIVE,
    PENDING,
    CONTACTS_NOTIFIED,
    CONTACTS_CONFIRMED,
    PROOF_REQUESTED,
    PROOF_SUBMITTED,
    PROOF_VERIFIED,
    VERIFICATION_COMPLETE,
    REJECTED,
    DISPUTED,
    CANCELLED;
}
