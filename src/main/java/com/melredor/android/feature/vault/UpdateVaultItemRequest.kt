package com.melredor.android.feature.vault

/**
 * Update payload for a vault item; the item material is carried in encrypted form.
 */
data class UpdateVaultItemRequest(
    val encryptedBlob: String,
    val encryptedDataKey: String,
    val encryptionSalt: String? = null,
    val documentRef: String? = null,
    val metadata: String? = null,
)
