/*
 * Sends a conversation rating and writes the outcome into caller-owned Compose state.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportRepository

internal suspend fun submitRating(
    repository: SupportRepository,
    conversationId: String,
    rating: Int,
    summary: MutableState<SupportConversationDto>,
    ratingNotice: MutableState<String?>,
) {
    // On success the returned conversation replaces summary wholesale. On failure only
    // ratingNotice is set and summary keeps its old value.
    when (val result = repository.rateConversation(conversationId, rating)) {
        is ApiResult.Success -> summary.value = result.value
        is ApiResult.Failure -> ratingNotice.value = result.message
    }
}
