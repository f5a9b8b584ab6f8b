/*
 * Sends the trimmed draft as a chat message through the repository on the IO dispatcher, clearing
 * the draft and setting the sending flag before launching, then clearing the flag once the request
 * branch finishes. On success the returned message is merged into the shared message list and a
 * connected state is reported. On failure the error text goes into the status state, the sent text
 * returns to the draft, and a failed state built from the current connection state is reported.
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
import com.melredor.android.feature.chat.SendChatMessageRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ConversationSendAction(
    private val scope: CoroutineScope,
    private val draftDelegate: MutableState<String>,
    private val sendingDelegate: MutableState<Boolean>,
    private val chatRepository: ChatRepository,
    private val conversation: ChatConversation,
    private val onConnectionStateChange: (ChatConnectionState) -> Unit,
    private val connectionState: ChatConnectionState,
    private val messages: SnapshotStateList<ChatMessage>,
    private val statusDelegate: MutableState<String?>,
) {
    operator fun invoke() {
            val text = draftDelegate.value.trim()
            // Whitespace-only drafts trim to empty, so they send nothing and leave the draft and
            // sending flag untouched.
            if (text.isNotEmpty()) {
                // The draft is cleared before the request so the user can keep typing; the failure
                // branch restores the sent text only if nothing new was typed meanwhile.
                draftDelegate.value = ""
                sendingDelegate.value = true
                scope.launch {
                    withContext(Dispatchers.IO) {
            when (val result = chatRepository.sendMessage(conversation.publicId, SendChatMessageRequest(text))) {
                            is ApiResult.Success -> {
                                mergeMessages(messages, listOf(result.value))
                                onConnectionStateChange(ChatConnectionPlanner.connected())
                            }
                            is ApiResult.Failure -> {
                                statusDelegate.value = result.message
                                if (draftDelegate.value.isEmpty()) {
                                    draftDelegate.value = text
                                }
                                onConnectionStateChange(
                                    ChatConnectionPlanner.failed(connectionState, result.message),
                                )
                            }
                        }
                    }
                    // Runs back on the scope's context after withContext returns, following either
                    // result branch.
                    sendingDelegate.value = false
                }
            }
    }
}
