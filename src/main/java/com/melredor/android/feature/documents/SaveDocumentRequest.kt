/*
 * Holds what is needed to save one document record: its storage key and encrypted document key,
 * plus descriptive and file details.
 */
package com.melredor.android.feature.documents

/**
 * Only the first five properties are required; every other one defaults to null, so callers pass
 * only what they have.
 */
data class SaveDocumentRequest(
    val documentId: String,
    val title: String,
    val category: String,
    val storageKey: String,
    val encryptedDocumentKey: String,
    val assetId: String? = null,
    val description: String? = null,
    val encryptionSalt: String? = null,
    val fileSize: Long? = null,
    val mimeType: String? = null,
    val checksum: String? = null,
    // Optional intelligence metadata.
    val docType: String? = null,
    val expiryDate: String? = null,
    val issueDate: String? = null,
    val reminderPolicy: String? = null,
    val contentFingerprint: String? = null,
    val encryptedMetadata: String? = null,
    val extractionStatus: String? = null,
    val isMemory: Boolean? = null,
)
