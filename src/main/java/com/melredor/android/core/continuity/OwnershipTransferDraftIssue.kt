/*
 * Enumerates six ways an OwnershipTransferDraft's fields can be reported invalid.
 */
package com.melredor.android.core.continuity

enum class OwnershipTransferDraftIssue {
    InvalidRecipientEmail,
    BlankAssetRef,
    BlankAssetName,
    BlankAssetCategory,
    MissingWrappedPayload,
    NoteTooLong,
}
