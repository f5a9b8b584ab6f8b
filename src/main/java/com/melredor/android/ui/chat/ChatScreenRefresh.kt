/*
 * Fetches the conversation list once and writes the outcome into three Compose states. On success
 * the list is replaced, the error cleared and the connection marked connected. On failure the old
 * list stays and only the error and connection state change.
 */
package com.melredor.android.ui.chat

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.chat.ChatConnectionPlanner
import com.melredor.android.feature.chat.ChatConnectionState
import com.melredor.android.feature.chat.ChatConversation
import com.melredor.android.feature.chat.ChatRepository

internal suspend fun refreshConversations(
    chatRepository: ChatRepository,
    conversations: MutableState<List<ChatConversation>>,
    error: MutableState<String?>,
    connectionState: MutableState<ChatConnectionState>,
) {
    when (val r = chatRepository.listConversations()) {
        is ApiResult.Success -> {
            conversations.value = r.value.content
            error.value = null
            connectionState.value = ChatConnectionPlanner.connected()
        }
        is ApiResult.Failure -> {
            error.value = r.message
            // The current connection state goes in with the message, so the failed state is
            // derived from whatever state came before.
            connectionState.value = ChatConnectionPlanner.failed(connectionState.value, r.message)
        }
    }
}
