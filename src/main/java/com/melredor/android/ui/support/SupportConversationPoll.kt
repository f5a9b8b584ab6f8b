package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.SupportMessageDto
import com.melredor.android.feature.support.SupportRepository
import kotlin.jvm.internal.Ref

/**
 * One poll tick: page newly-arrived messages, adapt the interval from the outcome onto [interval],
 * and refresh the agent-typing indicator.
 */
internal suspend fun pollSupportConversation(
    repository: SupportRepository,
    conversationId: String,
    afterSeq: Long,
    interval: Ref.LongRef,
    messages: SnapshotStateList<SupportMessageDto>,
    statusState: MutableState<String?>,
    agentTypingState: MutableState<Boolean>,
) {
    val polled = repository.pollConversationMessages(conversationId, afterSeq)
    // The interval is adapted before the result is handled. Only success or failure feeds it, not
    // the message count.
    interval.element = nextPollIntervalMs(interval.element, polled is ApiResult.Success)
    when (polled) {
        is ApiResult.Success -> {
            val held = messages.size
            mergeMessages(messages, polled.value)
            // Marks the conversation read only when new messages were added, so a poll that brings
            // nothing or only messages already shown makes no extra call.
            if (messages.size > held) {
                repository.markConversationRead(conversationId)
            }
            statusState.value = null
        }
        is ApiResult.Failure -> statusState.value = polled.message
    }
    // A failed typing check counts as "not typing", which clears the indicator instead of leaving
    // it stale.
    val typing = when (val t = repository.agentTyping(conversationId)) {
        is ApiResult.Success -> t.value.agentTyping
        is ApiResult.Failure -> false
    }
    agentTypingState.value = typing
}
