/*
 * Names four issues in an upload draft's fileName, sizeBytes or docType.
 */
package com.melredor.android.core.portal

enum class VerificationDocumentUploadDraftIssue {
    BlankFileName,
    FileNameContainsPathSeparator,
    NonPositiveFileSize,
    DocTypeContainsPathSeparator
}
