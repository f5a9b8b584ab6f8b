/*
 * Enumerates the validation issues a claim document upload draft can carry.
 */
package com.melredor.android.core.portal

enum class ClaimDocumentUploadDraftIssue {
    InvalidClaimId,
    BlankFileName,
    FileNameContainsPathSeparator,
    NonPositiveFileSize,
    DocTypeContainsPathSeparator,
}
