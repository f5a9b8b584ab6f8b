/*
 * Holds dispute input; caseId may be null, but raisedBy and reason must be given.
 */
package com.melredor.android.core.verification

data class VerificationDisputeDraft(
    val caseId: Long?,
    val raisedBy: String,
    val reason: String,
    val supportingDocs: String? = null,
)
