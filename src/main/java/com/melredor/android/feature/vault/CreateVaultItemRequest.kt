/*
 * Carries a new vault item to create: its type, encrypted blob and encrypted data key are
 * required, and every other field defaults to null.
 */
package com.melredor.android.feature.vault

data class CreateVaultItemRequest(
    val itemType: String,
    val encryptedBlob: String,
    val encryptedDataKey: String,
    val encryptionSalt: String? = null,
    val documentRef: String? = null,
    val metadata: String? = null,
    val keyCategory: String? = null,
    val releaseCondition: String? = null,
    val kmsKeyId: String? = null,
)
