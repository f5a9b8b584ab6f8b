/*
 * Describes one ownership transfer record, in which only id and status are required and every
 * other field may be absent, defaulting to null.
 */
package com.melredor.android.feature.ownership

/**
 * Status and both timestamps stay as raw strings, and nothing here parses or checks them.
 */
data class OwnershipTransferDTO(
    val id: String,
    val fromUserId: String? = null,
    val toEmail: String? = null,
    val toUserId: String? = null,
    val assetRef: String? = null,
    val assetName: String? = null,
    val assetCategory: String? = null,
    val wrappedPayload: String? = null,
    val note: String? = null,
    val status: String,
    val createdAt: String? = null,
    val completedAt: String? = null,
)
