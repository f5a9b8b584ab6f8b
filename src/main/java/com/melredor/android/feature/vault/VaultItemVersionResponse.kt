package com.melredor.android.feature.vault

/** One historical version of a vault item. */
data class VaultItemVersionResponse(
    val versionId: Long? = null,
    val version: Int = 0,
    val encryptedBlob: String? = null,
    val encryptedDataKey: String? = null,
    val createdAt: String? = null
)
