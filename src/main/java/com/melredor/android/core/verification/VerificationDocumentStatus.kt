/*
 * Document review states, each paired with its uppercase wire-name string.
 */
package com.melredor.android.core.verification

enum class VerificationDocumentStatus(val wireName: String) {
    Pending("PENDING"),
    UnderReview("UNDER_REVIEW"),
    Verified("VERIFIED"),
    Rejected("REJECTED"),
    Flagged("FLAGGED"),
}
