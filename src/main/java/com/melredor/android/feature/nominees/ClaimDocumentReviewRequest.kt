/*
 * Request body for reviewing a claim document: status plus optional notes.
 */
package com.melredor.android.feature.nominees

data class ClaimDocumentReviewRequest(
    val verificationStatus: String,
    val notes: String? = null,
)
