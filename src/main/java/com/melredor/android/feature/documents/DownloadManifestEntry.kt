/*
 * Holds one document's download URL and encrypted key; title, size, type, salt and checksum are
 * optional and default to null.
 */
package com.melredor.android.feature.documents

data class DownloadManifestEntry(
    val documentId: String,
    val title: String? = null,
    val mimeType: String? = null,
    val fileSize: Long? = null,
    val downloadUrl: String,
    val encryptedDocumentKey: String,
    val encryptionSalt: String? = null,
    val checksum: String? = null,
)
