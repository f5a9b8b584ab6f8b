/*
 * A (Int) -> Unit callback that forwards a picked rating to rate, which receives the summary and
 * notice states for this conversation.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportRepository
import kotlinx.coroutines.CoroutineScope

internal class RatingHandler(
    private val ratingNoticeState: MutableState<String?>,
    private val scope: CoroutineScope,
    private val repository: SupportRepository,
    private val conversationId: String,
    private val summaryState: MutableState<SupportConversationDto>,
) : (Int) -> Unit {
    override fun invoke(idx: Int) {
        // Clears the previous notice before each new rating.
        ratingNoticeState.value = null
        // The index is zero-based; the rating sent is one-based
        rate(scope, repository, conversationId, summaryState, ratingNoticeState, idx + 1)
    }
}
