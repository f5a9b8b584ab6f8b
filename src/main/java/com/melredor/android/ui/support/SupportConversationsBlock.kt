/*
 * Shows the conversation list as a card with one tappable row for each conversation, in list
 * order. Tapping a row writes that conversation into the shared openConversation state, which the
 * caller owns and reads. Conversations with unread messages get a blue tone and a chip showing the
 * unread count.
 */
package com.melredor.android.ui.support

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.SupportConversationsBlock(
    conversations: MutableState<List<SupportConversationDto>>,
    openConversation: MutableState<SupportConversationDto?>,
) {
    // A null or blank subject falls back to a localized default title. A blank status is likewise
    // turned into null, so no trailing value is shown.
    val items = conversations.value.map { conversation ->
        val title = conversation.subject?.takeIf { it.isNotBlank() }
            ?: stringResource(R.string.support_conversation_fallback_title)
        // The click lambda is remembered with the conversation as its key, so it keeps the same
        // identity across recompositions until that conversation value changes.
        MelreDorRowItem(
            title = title,
            subtitle = conversation.lastMessagePreview,
            icon = MelreDorIcon.CHAT,
            tone = if (conversation.unread > 0) MelreDorTone.Blue else MelreDorTone.Gray,
            chip = if (conversation.unread > 0) conversation.unread.toString() else null,
            chipTone = MelreDorTone.Blue,
            trailingValue = conversation.status?.takeIf { it.isNotBlank() },
            trailingValueTone = MelreDorTone.Gray,
            onClick = remember(conversation) { { openConversation.value = conversation } },
        )
    }

    MelreDorRowsCard(items = items)
}
