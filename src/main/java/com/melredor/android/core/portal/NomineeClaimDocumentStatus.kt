/*
 * Enumerates the review states a single nominee claim document can be in.
 */
package com.melredor.android.core.portal

enum class NomineeClaimDocumentStatus {
    Pending,
    Verified,
    Rejected,
    Flagged,
}
