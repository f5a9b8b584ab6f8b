/*
 * Performs one poll for messages after afterSeq and stores the resulting connection state both in
 * the shared plan holder and through the callback. Because the holder outlives a single call, a
 * failure is computed from the state the previous poll left behind. New messages go through
 * mergeMessages instead of being added directly.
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
import kotlin.jvm.internal.Ref

internal suspend fun pollConversationThread(
    plan: Ref.ObjectRef<ChatConnectionState>,
    chatRepository: ChatRepository,
    conversation: ChatConversation,
    afterSeq: Long,
    onConnectionStateChange: (ChatConnectionState) -> Unit,
    messages: SnapshotStateList<ChatMessage>,
    status: MutableState<String?>,
) {
    plan.element = when (val polled = chatRepository.pollMessages(conversation.publicId, afterSeq)) {
        is ApiResult.Success -> {
            mergeMessages(messages, polled.value)
            status.value = null
            ChatConnectionPlanner.connected()
        }
        is ApiResult.Failure -> {
            status.value = polled.message
            ChatConnectionPlanner.failed(plan.element, polled.message)
        }
    }
    // Called after both branches, so the callback sees the outcome of every poll.
    onConnectionStateChange(plan.element)
}
