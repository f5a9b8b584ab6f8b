/*
 * Enumerates the validation issues a document access draft can carry.
 */
package com.melredor.android.core.portal

enum class DocumentAccessDraftIssue {
    MissingAssetId,
    InvalidAssetId,
    DocumentIdContainsPathSeparator,
}
