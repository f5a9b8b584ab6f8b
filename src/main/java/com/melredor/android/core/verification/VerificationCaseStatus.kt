/*
 * Enumerates the case statuses the client recognises, each mapped to the uppercase,
 * underscore-separated string used on the wire. Each enum name is the camel-case form of that
 * string, so converting a server value means matching it against wireName.
 */
package com.melredor.android.core.verification

enum class VerificationCaseStatus(val wireName: String) {
    ContactVerification("CONTACT_VERIFICATION"),
    DocumentRequired("DOCUMENT_REQUIRED"),
    UnderReview("UNDER_REVIEW"),
    Verified("VERIFIED"),
    Inconclusive("INCONCLUSIVE"),
    Pending("PENDING"),
    ContactsNotified("CONTACTS_NOTIFIED"),
    ContactsConfirmed("CONTACTS_CONFIRMED"),
    ProofRequested("PROOF_REQUESTED"),
    ProofSubmitted("PROOF_SUBMITTED"),
    ProofVerified("PROOF_VERIFIED"),
    VerificationComplete("VERIFICATION_COMPLETE"),
    Rejected("REJECTED"),
    Disputed("DISPUTED"),
    Cancelled("CANCELLED"),
    MoreInfoRequested("MORE_INFO_REQUESTED"),
    OnHold("ON_HOLD"),
    Escalated("ESCALATED"),
}
