/*
 * Runs three repository calls in sequence (page, mark-read, then summary) and writes their results
 * into caller-owned Compose state; only a page failure is reported, as the status message.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportMessageDto
import com.melredor.android.feature.support.SupportRepository

/** Loads the conversation: merge messages, mark read, and fetch the summary. */
internal suspend fun loadSupportConversation(
    repository: SupportRepository,
    conversationId: String,
    messages: SnapshotStateList<SupportMessageDto>,
    statusState: MutableState<String?>,
    summaryState: MutableState<SupportConversationDto>,
) {
    when (val loaded = repository.conversationMessages(conversationId, 0, 50)) {
        is ApiResult.Success -> {
            mergeMessages(messages, loaded.value.content)
            // A successful page clears any earlier error text.
            statusState.value = null
        }
        is ApiResult.Failure -> statusState.value = loaded.message
    }
    // Runs even when the page failed, and its result is ignored.
    repository.markConversationRead(conversationId)
    // On failure the previous summary stays in place.
    when (val detail = repository.conversation(conversationId)) {
        is ApiResult.Success -> summaryState.value = detail.value
        is ApiResult.Failure -> Unit
    }
}
