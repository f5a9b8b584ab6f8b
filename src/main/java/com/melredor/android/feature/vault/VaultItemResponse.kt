package com.melredor.android.feature.vault

/** A full vault item, including its encrypted blobs. */
data class VaultItemResponse(
    val itemId: Long,
    val itemType: String,
    val encryptedBlob: String,
    val encryptedDataKey: String,
    val encryptionSalt: String? = null,
    val documentRef: String? = null,
    val metadata: String? = null,
    val version: Int,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
