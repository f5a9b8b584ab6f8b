package com.melredor.android.feature.chat

/** A single message. */
data class ChatMessage(
    val publicId: String,
    val seq: Long = 0,
    val authorId: String? = null,
    val authorType: String? = null,
    val authorRole: String? = null,
    val contentType: String? = null,
    val body: String? = null,
    val status: String? = null,
    val replyToPublicId: String? = null,
    val forwardedFrom: String? = null,
    val systemEvent: String? = null,
    val edited: Boolean = false,
    val deleted: Boolean = false,
    val flagged: Boolean = false,
    val createdAt: String? = null,
    val attachments: List<ChatAttachment> = emptyList(),
    val reactions: List<ChatReaction> = emptyList()
)
