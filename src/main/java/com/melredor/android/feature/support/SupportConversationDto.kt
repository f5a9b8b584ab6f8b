/*
 * Describes one support conversation as a summary row, with its status, assignment and last
 * message.
 */
package com.melredor.android.feature.support

/**
 * Every field except unread may be null; unread defaults to zero.
 */
data class SupportConversationDto(
    val id: String? = null,
    val subject: String? = null,
    val category: String? = null,
    val status: String? = null,
    val assignedAgentId: String? = null,
    val lastMessageAt: String? = null,
    val lastMessagePreview: String? = null,
    val unread: Int = 0,
    val csatRating: Int? = null,
)
