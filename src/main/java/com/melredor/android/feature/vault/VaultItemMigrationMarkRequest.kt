package com.melredor.android.feature.vault

/**
 * Request body carrying a vault item's legacy object id.
 */
data class VaultItemMigrationMarkRequest(
    val legacyObjectId: String,
)
