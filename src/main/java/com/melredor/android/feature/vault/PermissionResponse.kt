/*
 * Holds one permission record: only recipientId is required; every other field defaults to null,
 * or false for approved.
 */
package com.melredor.android.feature.vault

data class PermissionResponse(
    val id: Long? = null,
    val itemId: Long? = null,
    val recipientId: String,
    val accessType: String? = null,
    val releaseCondition: String? = null,
    val releaseAt: String? = null,
    val approved: Boolean = false,
    val approvedAt: String? = null,
    val createdAt: String? = null,
)
