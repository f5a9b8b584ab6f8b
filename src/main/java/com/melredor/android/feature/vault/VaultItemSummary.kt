package com.melredor.android.feature.vault

/** Metadata-only summary row of a vault item. */
data class VaultItemSummary(
    val itemId: Long,
    val itemType: String,
    val metadata: String? = null,
    val version: Int,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
