package com.melredor.android.feature.documents

/** Download URL and key material for a single document. */
data class DownloadUrlResponse(
    val documentId: String,
    val downloadUrl: String,
    val encryptedDocumentKey: String,
    val encryptionSalt: String? = null,
    val checksum: String? = null,
    val ttlMinutes: Int = 0,
)
