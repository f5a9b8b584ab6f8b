/*
 * Holds ownership transfer inputs; wrappedPayload may be null, and only note has a default.
 */
package com.melredor.android.core.continuity

data class OwnershipTransferDraft(
    val recipientEmail: String,
    val assetRef: String,
    val assetName: String,
    val assetCategory: String,
    val wrappedPayload: String?,
    val note: String? = null,
)
