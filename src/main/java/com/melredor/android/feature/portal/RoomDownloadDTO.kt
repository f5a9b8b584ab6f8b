package com.melredor.android.feature.portal

/** 下载授权：下载 URL + 封装密钥。 */
data class RoomDownloadDTO(
    val documentId: String? = null,
    val downloadUrl: String? = null,
    val encryptedDocumentKey: String? = null,
    val encryptionSalt: String? = null,
    val checksum: String? = null,
    val ttlMinutes: Int? = null,
)
