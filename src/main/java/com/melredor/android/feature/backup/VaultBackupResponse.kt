package com.melredor.android.feature.backup

/** Encrypted backup metadata. */
data class VaultBackupResponse(
    val id: String,
    val userId: String? = null,
    val label: String,
    val sizeBytes: Long = 0,
    val checksum: String? = null,
    val region: String? = null,
    val status: String? = null,
    val createdAt: String? = null,
)
