/*
 * Wraps refresh as a no-argument callback by capturing a coroutine scope, a repository and the
 * loading, conversation, error and connection state holders, so a UI element can trigger it
 * directly.
 */
package com.melredor.android.ui.chat

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.chat.ChatConnectionState
import com.melredor.android.feature.chat.ChatConversation
import com.melredor.android.feature.chat.ChatRepository
import kotlinx.coroutines.CoroutineScope

internal class RefreshConversations(
    private val scope: CoroutineScope,
    private val loadingState: MutableState<Boolean>,
    private val chatRepository: ChatRepository,
    private val conversationsState: MutableState<List<ChatConversation>>,
    private val errorState: MutableState<String?>,
    private val connectionStateState: MutableState<ChatConnectionState>
) : () -> Unit {
    override fun invoke() {
        // Named arguments bind each holder to its parameter; SendMessageAction passes these same
        // holders positionally after a successful send.
        refresh(
            scope = scope,
            loadingState = loadingState,
            chatRepository = chatRepository,
            conversationsState = conversationsState,
            errorState = errorState,
            connectionStateState = connectionStateState
        )
    }
}
