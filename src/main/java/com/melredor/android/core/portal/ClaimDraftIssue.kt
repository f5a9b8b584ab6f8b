/*
 * Enumerates the validation issues a claim draft can carry.
 */
package com.melredor.android.core.portal

enum class ClaimDraftIssue {
    MissingAssetId,
    InvalidAssetId,
    BlankAssetName,
    BlankCategory,
}
