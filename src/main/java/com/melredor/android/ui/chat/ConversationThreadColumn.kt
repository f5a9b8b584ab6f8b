/*
 * Renders a chat thread inside a Column: an optional red error banner from the status state, then
 * one bubble per message in list order, then a transport notice for the connection state. Because
 * the status and message list are snapshot state read during composition, changing them triggers
 * recomposition of this content.
 */
package com.melredor.android.ui.chat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.chat.ChatConnectionState
import com.melredor.android.feature.chat.ChatMessage
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class ConversationThreadColumn(
    private val messages: SnapshotStateList<ChatMessage>,
    private val connectionState: ChatConnectionState,
    private val statusDelegate: MutableState<String?>,
) {
    @Composable
    fun ColumnScope.Content() {
                    // A null status shows no banner; any non-null string, even an empty one, shows
                    // the banner with it as the body.
                    statusDelegate.value?.let { error ->
                        MelreDorBanner(
                            stringResource(R.string.chat_thread_error_title),
                            body = error,
                            tone = MelreDorTone.Red,
                            icon = MelreDorIcon.ALERT,
                        )
                    }
                        messages.forEach { message ->
                            MessageBubble(message = message)
                        }
                        ChatTransportNotice(connectionState = connectionState)
    }
}
