/*
 * Draws the chat screen's compose area and its conversation list. The class is given the screen's
 * MutableState holders by its owner. Reading their values inside invoke makes Compose redraw the
 * area whenever one of them changes. When composing is false, the area shows only a button.
 * Otherwise it shows a card with a type chip row, subject and message fields, an optional error
 * banner, and Start and Cancel buttons. The ColumnScope extension shows the conversations as
 * clickable rows that write into selected, and it always ends with a transport notice.
 */
package com.melredor.android.ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.R
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.MutableState

import com.melredor.android.feature.chat.ChatConnectionState
import com.melredor.android.feature.chat.ChatConversation
import com.melredor.android.feature.chat.ChatRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope

/*
  Compose area of the chat screen: a "New conversation" button, or the form
  for starting a conversation while composing.
*/
internal class ChatScreenColumnContent(
    private val composing: androidx.compose.runtime.MutableState<Boolean>,
    private val composeError: androidx.compose.runtime.MutableState<String?>,
    private val composeTypeIndex: androidx.compose.runtime.MutableState<Int>,
    private val composeSubject: androidx.compose.runtime.MutableState<String>,
    private val composeBusy: androidx.compose.runtime.MutableState<Boolean>,
    private val composeMessage: androidx.compose.runtime.MutableState<String>,
    private val scope: CoroutineScope,
    private val chatRepository: ChatRepository,
    private val loading: androidx.compose.runtime.MutableState<Boolean>,
    private val conversations: androidx.compose.runtime.MutableState<List<ChatConversation>>,
    private val error: androidx.compose.runtime.MutableState<String?>,
    private val connectionState: androidx.compose.runtime.MutableState<ChatConnectionState>,
) {
    /**
     * The body reads composing, composeTypeIndex, composeSubject, composeMessage, composeBusy and
     * composeError, so a write to any of them redraws this area.
     */
    @Composable
    operator fun invoke(melreDorBlockColumn: ColumnScope) {
        // composing.value alone picks between the single button and the full form.
        if (!composing.value) {
            // The click handler is built once with remember and keeps the same instance across
            // recompositions. It holds the state holders themselves, not their values, so it
            // always sees the current state.
            MelreDorButton(
                label = "New conversation",
                onClick = remember { ClearErrorAndStartComposing(composeError, composing) },
                variant = MelreDorButtonVariant.Secondary,
            )
        } else {
            MelreDorBlockCard {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(MelreDorSpace.md),
                    verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The chip order sets the index: 0 is "Support" and 1 is "Assistant". The hint
                    // text below is keyed on this index.
                    MelreDorFilterChipRow(
                        options = listOf("Support", "Assistant"),
                        selectedIndex = composeTypeIndex.value,
                        onSelect = remember { ComposeTypeIndexSetter(composeTypeIndex) },
                    )
                    // An index of 0 gives the team-reply hint. Any other index, 1 included, gives
                    // the assistant hint.
                    Text(
                        text = (
                            if (composeTypeIndex.value == 0) {
                                "A member of our team replies to you here."
                            } else {
                                "Ask the assistant about your plan and how MelreDor works."
                            }
                        ),
                        color = MelreDorPalette.muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // The subject is optional and may stay empty. The field is disabled while
                    // composeBusy is true, so it can't be edited during a send.
                    MelreDorField(
                        label = "Subject",
                        value = composeSubject.value,
                        onValueChange = remember { ComposeSubjectSetter(composeSubject) },
                        helper = "Optional — a short summary helps us route it.",
                        enabled = !composeBusy.value,
                        leadingIcon = MelreDorIcon.CHAT,
                    )
                    // Whether this field holds any non-blank text decides if Start is enabled.
                    MelreDorField(
                        label = "Message",
                        value = composeMessage.value,
                        onValueChange = remember { ComposeMessageSetter(composeMessage) },
                        enabled = !composeBusy.value,
                        leadingIcon = MelreDorIcon.EDIT,
                    )
                    // The value is copied into a local so the null check smart-casts it to String
                    // for the banner title. Reading composeError.value twice would not allow the
                    // smart cast.
                    val composeErrValue = composeError.value
                    if (composeErrValue != null) {
                        MelreDorBanner(
                            title = composeErrValue,
                            tone = MelreDorTone.Red,
                            icon = MelreDorIcon.ALERT,
                        )
                    }
                    // Start is enabled only when the message has non-whitespace text and no send
                    // is running. For example, a message of "   " keeps it disabled. While busy,
                    // the button shows its loading state. The handler receives the list, loading,
                    // error and connection holders as well as the form's holders.
                    MelreDorButton(
                        label = "Start",
                        onClick = SendMessageAction(
                            scope,
                            composeMessage,
                            composeBusy,
                            composeError,
                            chatRepository,
                            composeTypeIndex,
                            composeSubject,
                            composing,
                            loading,
                            conversations,
                            error,
                            connectionState,
                        ),
                        enabled = (
                            composeMessage.value.isNotBlank() &&
                                !composeBusy.value
                            ),
                        loading = composeBusy.value,
                    )
                    // Cancel is disabled while a send is running, so the form can't be closed
                    // mid-send.
                    MelreDorButton(
                        label = "Cancel",
                        variant = MelreDorButtonVariant.Ghost,
                        onClick = remember { ResetComposeState(composing, composeError) },
                        enabled = !composeBusy.value,
                    )
                }
            }
        }
    }
}

/**
 * Shows either the conversation rows or an empty-state note, then the transport notice for the
 * current connection state.
 */
@Composable
internal fun ColumnScope.ChatScreenColumnContent(
    conversations: MutableState<List<ChatConversation>>,
    fallbackTitle: String,
    selected: MutableState<ChatConversation?>,
    connectionState: MutableState<ChatConnectionState>,
) {
    // An empty list shows a gray note with text from string resources instead of a rows card.
    if (conversations.value.isEmpty()) {
        MelreDorNote(
            title = stringResource(R.string.chat_empty_title),
            body = stringResource(R.string.chat_empty_body),
            tone = MelreDorTone.Gray,
        )
    } else {
        // The title falls back in order. A subject of "  " with type "Billing" gives "Billing",
        // and a null subject with a null type gives fallbackTitle. An unreadCount of 3 gives a
        // blue row with chip "3", while 0 gives a gray row with no chip. A blank status shows no
        // trailing value. Each click lambda is remembered per conv, so it is rebuilt only when
        // that conversation object changes.
        val rows = conversations.value.map { conv ->
            MelreDorRowItem(
                title = conv.subject?.takeIf { it.isNotBlank() } ?: conv.type ?: fallbackTitle,
                subtitle = conv.lastMessagePreview,
                icon = MelreDorIcon.CHAT,
                tone = if (conv.unreadCount > 0) MelreDorTone.Blue else MelreDorTone.Gray,
                chip = if (conv.unreadCount > 0) conv.unreadCount.toString() else null,
                chipTone = MelreDorTone.Blue,
                trailingValue = conv.status?.takeIf { it.isNotBlank() },
                trailingValueTone = MelreDorTone.Gray,
                onClick = remember(conv) { { selected.value = conv } },
            )
        }
        // The rows keep the order of conversations.value.
        MelreDorRowsCard(rows)
    }
    // The notice is outside the if, so it shows after both the note and the rows card.
    ChatTransportNotice(connectionState.value)
}
