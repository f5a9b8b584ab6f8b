package com.melredor.android.feature.portal

/** 投放包资料投影。无 storageUrl / 明密钥。 */
data class RoomDocumentDTO(
    val documentId: String,
    val title: String? = null,
    val category: String? = null,
    val description: String? = null,
    val mimeType: String? = null,
    val fileSize: Long? = null,
    val status: String? = null,
    val docType: String? = null,
    val expiryDate: String? = null,
    val issueDate: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val accessType: String? = null,
    val triggerCondition: String? = null,
    val releaseState: String? = null,
    /** 封装后的文档密钥。 */
    val encryptedDocumentKey: String? = null,
)
