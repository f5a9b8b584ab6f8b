/*
 * Fetches the conversation list once and writes the outcome into shared Compose state. On success
 * the list replaces the old one and the error clears; on failure the old list stays and only the
 * error and connection state change.
 */
package com.melredor.android.ui.chat

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.chat.ChatConnectionPlanner
import com.melredor.android.feature.chat.ChatConnectionState
import com.melredor.android.feature.chat.ChatConversation
import com.melredor.android.feature.chat.ChatRepository

internal suspend fun loadConversations(
    chatRepository: ChatRepository,
    conversationsState: MutableState<List<ChatConversation>>,
    errorState: MutableState<String?>,
    connectionStateState: MutableState<ChatConnectionState>
) {
    when (val result = chatRepository.listConversations()) {
        is ApiResult.Success -> {
            conversationsState.value = result.value.content
            errorState.value = null
            connectionStateState.value = ChatConnectionPlanner.connected()
        }
        is ApiResult.Failure -> {
            errorState.value = result.message
            // failed receives the current connection state, so the planner can derive the next
            // state from the previous one.
            connectionStateState.value =
                ChatConnectionPlanner.failed(connectionStateState.value, result.message)
        }
    }
}
