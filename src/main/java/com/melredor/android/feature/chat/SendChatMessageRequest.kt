/*
 * Body for sending a message, where only the body text is required.
 */
package com.melredor.android.feature.chat

data class SendChatMessageRequest(
    val body: String,
    val contentType: String? = null,
    val replyToPublicId: String? = null,
    val mentions: List<String>? = null,
)
