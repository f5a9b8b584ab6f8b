/*
 * Bundles the recipient email, asset details and wrapped payload needed to start a transfer, with
 * note and commitment defaulting to null.
 */
package com.melredor.android.feature.ownership

data class InitiateTransferRequest(
    val recipientEmail: String,
    val assetRef: String,
    val assetName: String,
    val assetCategory: String,
    val wrappedPayload: String,
    val note: String? = null,
    val payloadCommitment: String? = null,
)
