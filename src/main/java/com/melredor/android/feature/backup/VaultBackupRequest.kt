package com.melredor.android.feature.backup

/**
 * Outgoing encrypted-backup upload. [encryptedPayload] is the encrypted vault blob. [region] is null
 * by default.
 */
data class VaultBackupRequest(
    val label: String,
    val encryptedPayload: String,
    val sizeBytes: Long,
    val checksum: String,
    val region: String? = null,
)
