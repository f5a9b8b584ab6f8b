/*
 * Searches one conversation's messages and writes the outcome into caller-owned Compose state, so
 * any composable reading that state recomposes.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.SupportMessageDto
import com.melredor.android.feature.support.SupportRepository

internal suspend fun runSearch(
    repository: SupportRepository,
    conversationId: String,
    query: String,
    searchResults: MutableState<List<SupportMessageDto>?>,
    status: MutableState<String?>,
) {
    // On success the results replace searchResults. On failure only status changes, so any earlier
    // results stay visible next to the error.
    when (val result = repository.searchConversationMessages(conversationId, query)) {
        is ApiResult.Success -> searchResults.value = result.value.content
        is ApiResult.Failure -> status.value = result.message
    }
}
