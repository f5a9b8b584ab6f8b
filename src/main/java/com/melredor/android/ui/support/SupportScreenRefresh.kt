/*
 * Refreshes only the conversation list and its error state by delegating to refreshConversations
 * with the same repository and states; the other support data is left untouched.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportRepository

private suspend fun supportScreenRefresh(
    supportRepository: SupportRepository,
    conversations: MutableState<List<SupportConversationDto>>,
    conversationsError: MutableState<String?>,
) {
    refreshConversations(supportRepository, conversations, conversationsError)
}
