/*
 * Describes one stored version of a document; absent fields become null, and versionNumber falls
 * back to 0.
 */
package com.melredor.android.feature.vault

data class DocumentVersionResponse(
    val versionId: Long? = null,
    val versionNumber: Int = 0,
    val storageKey: String? = null,
    val encryptedDocumentKey: String? = null,
    val checksum: String? = null,
    val createdAt: String? = null
)
