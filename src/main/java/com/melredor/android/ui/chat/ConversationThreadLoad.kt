/*
 * Loads a conversation's messages and then its suggested replies into Compose state, one request
 * after the other. A message failure sets only the status text and does not call the connection
 * callback. The suggestion request runs either way. Suggestions are replaced wholesale on success
 * and left untouched on failure.
 */
package com.melredor.android.ui.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.chat.ChatConnectionPlanner
import com.melredor.android.feature.chat.ChatConnectionState
import com.melredor.android.feature.chat.ChatConversation
import com.melredor.android.feature.chat.ChatMessage
import com.melredor.android.feature.chat.ChatRepository

internal suspend fun loadConversationThread(
    chatRepository: ChatRepository,
    conversation: ChatConversation,
    onConnectionStateChange: (ChatConnectionState) -> Unit,
    suggestions: SnapshotStateList<String>,
    messages: SnapshotStateList<ChatMessage>,
    status: MutableState<String?>,
) {
    when (val r = chatRepository.getMessages(conversation.publicId)) {
        is ApiResult.Success -> {
            mergeMessages(messages, r.value.content)
            status.value = null
            onConnectionStateChange(ChatConnectionPlanner.connected())
        }
        is ApiResult.Failure -> status.value = r.message
    }
    when (val s = chatRepository.suggestedReplies(conversation.publicId)) {
        is ApiResult.Success -> {
            // Clearing first keeps suggestions from an earlier load from surviving next to the new
            // ones.
            suggestions.clear()
            suggestions.addAll(s.value.suggestions)
        }
        is ApiResult.Failure -> Unit
    }
}
