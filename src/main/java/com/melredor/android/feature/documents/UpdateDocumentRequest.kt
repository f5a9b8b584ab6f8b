/*
 * Carries a document's new title, category, storage key and wrapped key; salt, size and MIME type
 * may be null.
 */
package com.melredor.android.feature.documents

data class UpdateDocumentRequest(
    val title: String,
    val category: String,
    val storageKey: String,
    /** Wrapped document key envelope. */
    val encryptedDocumentKey: String,
    val encryptionSalt: String? = null,
    val fileSize: Long? = null,
    val mimeType: String? = null,
)
