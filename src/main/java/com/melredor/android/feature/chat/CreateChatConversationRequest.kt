/*
 * Body for creating a conversation, where only type is required.
 */
package com.melredor.android.feature.chat

data class CreateChatConversationRequest(
    val type: String,
    val subject: String? = null,
    val category: String? = null,
    val initialMessage: String? = null,
)
