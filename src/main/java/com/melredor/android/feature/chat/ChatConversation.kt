package com.melredor.android.feature.chat

/** A chat conversation. */
data class ChatConversation(
    val publicId: String,
    val type: String? = null,
    val subject: String? = null,
    val status: String? = null,
    val priority: String? = null,
    val category: String? = null,
    val assignedAgentId: String? = null,
    val locked: Boolean = false,
    val messageCount: Long = 0,
    val lastMessageAt: String? = null,
    val lastMessagePreview: String? = null,
    val unreadCount: Int = 0,
    val caseType: String? = null,
    val caseRef: String? = null
)
