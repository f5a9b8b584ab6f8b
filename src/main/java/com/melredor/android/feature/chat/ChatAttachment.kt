package com.melredor.android.feature.chat

/** The metadata of a file on a message. */
data class ChatAttachment(
    val publicId: String? = null,
    val fileName: String? = null,
    val contentType: String? = null,
    val sizeBytes: Long? = null,
    val encrypted: Boolean = false,
)
