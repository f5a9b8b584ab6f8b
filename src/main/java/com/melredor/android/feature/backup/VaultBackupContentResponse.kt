package com.melredor.android.feature.backup

/**
 * Backup metadata AND the encrypted blob the client decrypts locally. The client verifies [checksum]
 * then decrypts [encryptedPayload].
 */
data class VaultBackupContentResponse(
    val id: String,
    val userId: String? = null,
    val label: String,
    val encryptedPayload: String,
    val sizeBytes: Long = 0,
    val checksum: String,
    val region: String? = null,
    val status: String? = null,
    val createdAt: String? = null,
)
