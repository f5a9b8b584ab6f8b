package com.melredor.android.ui.chat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.chat.ChatConnectionState
import com.melredor.android.feature.chat.ChatConversation
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.ChatScreenColumnContent(
    conversations: MutableState<List<ChatConversation>>,
    fallbackTitle: String,
    selected: MutableState<ChatConversation?>,
    connectionState: MutableState<ChatConnectionState>,
) {
    // The transport notice below shows whether or not the list is empty.
    if (conversations.value.isEmpty()) {
        MelreDorNote(
            title = stringResource(R.string.chat_empty_title),
            body = stringResource(R.string.chat_empty_body),
            tone = MelreDorTone.Gray,
        )
    } else {
        // remember inside this loop is tied to call position, so row order matters; keying on conv
        // makes a new click lambda only when that slot's conversation changes. The title uses a
        // non-blank subject, then type (not checked for blank), then fallbackTitle. A badge and
        // blue icon appear only when unreadCount is above zero.
        val rows = conversations.value.map { conv ->
            MelreDorRowItem(
                title = conv.subject?.takeIf { it.isNotBlank() } ?: conv.type ?: fallbackTitle,
                subtitle = conv.lastMessagePreview,
                icon = MelreDorIcon.CHAT,
                iconTone = if (conv.unreadCount > 0) MelreDorTone.Blue else MelreDorTone.Gray,
                badge = if (conv.unreadCount > 0) conv.unreadCount.toString() else null,
                badgeTone = MelreDorTone.Blue,
                value = conv.status?.takeIf { it.isNotBlank() },
                valueTone = MelreDorTone.Gray,
                onClick = remember(conv) { { selected.value = conv } },
            )
        }
        MelreDorRowsCard(rows)
    }
    ChatTransportNotice(connectionState.value)
}
