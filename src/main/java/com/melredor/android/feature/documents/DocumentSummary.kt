package com.melredor.android.feature.documents

/**
 * A document entry as returned by the server.
 */
data class DocumentSummary(
    val documentId: String,
    val title:      String,
    val category:   String,
    val status:     String,
    val versionCount: Int,
    val assetId:             String? = null,
    val description:         String? = null,
    val mimeType:            String? = null,
    val fileSize:            Long?   = null,
    val createdAt:           String? = null,
    val updatedAt:           String? = null,
    val docType:             String? = null,
    val expiryDate:          String? = null,
    val issueDate:           String? = null,
    val reminderPolicy:      String? = null,
    val contentFingerprint:  String? = null,
    val encryptedMetadata:   String? = null,
    val extractionStatus:    String? = null,
)
