/*
 * Creates a new conversation with its first message from the compose form. The trimmed body is
 * checked on the calling thread, the repository call runs on Dispatchers.IO, and the result is
 * applied back in the launching scope. On success the form resets and the list refreshes; on
 * failure the error is shown and the input is kept.
 */
package com.melredor.android.ui.chat

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.chat.ChatConnectionState
import com.melredor.android.feature.chat.ChatConversation
import com.melredor.android.feature.chat.ChatRepository
import com.melredor.android.feature.chat.CreateChatConversationRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SendMessageAction(
    private val scope: CoroutineScope,
    private val composeMessageState: MutableState<String>,
    private val composeBusyState: MutableState<Boolean>,
    private val composeErrorState: MutableState<String?>,
    private val chatRepository: ChatRepository,
    private val composeTypeIndexState: MutableState<Int>,
    private val composeSubjectState: MutableState<String>,
    private val composingState: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>,
    private val conversationsState: MutableState<List<ChatConversation>>,
    private val errorState: MutableState<String?>,
    private val connectionStateState: MutableState<ChatConnectionState>
) : () -> Unit {
    override fun invoke() {
        val body = composeMessageState.value.trim()
        // A body of only whitespace, such as "  ", trims to empty and sends nothing, leaving busy
        // and error state untouched.
        if (body.isEmpty()) return

        // Busy is set before launching, and it is cleared below on both outcomes.
        composeBusyState.value = true
        composeErrorState.value = null

        scope.launch {
            val created = withContext(Dispatchers.IO) {
                // Type index 0 opens a support conversation, any other an AI one
                val type = if (composeTypeIndexState.value == 0) "USER_SUPPORT" else "USER_AI"
                // A blank subject is sent as null rather than as an empty string.
                val subject = composeSubjectState.value.trim().ifBlank { null }
                chatRepository.createConversation(
                    CreateChatConversationRequest(
                        type = type,
                        subject = subject,
                        initialMessage = body
                    )
                )
            }

            composeBusyState.value = false
            // On failure the form fields stay as typed, so the user can retry without re-entering
            // them.
            when (created) {
                is ApiResult.Success -> {
                    composingState.value = false
                    composeSubjectState.value = ""
                    composeMessageState.value = ""
                    // Resetting the index to 0 returns the type selector to the support option.
                    composeTypeIndexState.value = 0
                    // Reloads the list in this action's scope so the new conversation appears.
                    refresh(scope, loadingState, chatRepository, conversationsState, errorState, connectionStateState)
                }
                is ApiResult.Failure -> composeErrorState.value = created.message
            }
        }
    }
}
