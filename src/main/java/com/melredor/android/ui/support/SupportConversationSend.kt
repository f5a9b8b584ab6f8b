/*
 * Sends one message to a support conversation and shows the outcome in Compose state: a success
 * merges the returned message into the list and clears the status, and a failure shows its message
 * as the status.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.SupportMessageDto
import com.melredor.android.feature.support.SupportRepository

internal fun sendSupportMessage(
    repository: SupportRepository,
    conversationId: String,
    body: String,
    messages: SnapshotStateList<SupportMessageDto>,
    status: MutableState<String?>,
    draft: MutableState<String>,
) {
    when (val result = repository.sendConversationMessage(conversationId, body)) {
        is ApiResult.Success -> {
            mergeMessages(messages, listOf(result.value))
            // Setting the status to null removes an error left by an earlier failed send.
            status.value = null
        }
        is ApiResult.Failure -> {
            status.value = result.message
            // Put the unsent text back so it can be retried.
            draft.value = body
        }
    }
}
