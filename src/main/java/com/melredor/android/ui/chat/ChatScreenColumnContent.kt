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
    @Composable
    operator fun invoke(melreDorBlockColumn: ColumnScope) {
        if (!composingValue(composing)) {
            MelreDorButton(
                label = "New conversation",
                onClick = remember { newConversationAction(composeError, composing) },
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
                    // The chip order fixes what composeTypeIndex means: 0 is Support and 1 is
                    // Assistant. Reordering these items also changes the check below.
                    MelreDorFilterChipRow(
                        items = listOf("Support", "Assistant"),
                        selectedIndex = composeTypeIndexValue(composeTypeIndex),
                        onSelected = remember { filterChipSelected(composeTypeIndex) },
                    )
                    // Index 0 gets the Support text and any other index the Assistant text.
                    Text(
                        text = (
                            if (composeTypeIndexValue(composeTypeIndex) == 0) {
                                "A member of our team replies to you here."
                            } else {
                                "Ask the assistant about your plan and how MelreDor works."
                            }
                        ),
                        color = MelreDorPalette.muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // Both fields are disabled while composeBusy is true, the same flag that
                    // drives the Start button's loading state.
                    MelreDorField(
                        label = "Subject",
                        value = composeSubjectValue(composeSubject),
                        onValueChange = remember { subjectChanged(composeSubject) },
                        hint = "Optional — a short summary helps us route it.",
                        enabled = !composeBusyValue(composeBusy),
                        leadingIcon = MelreDorIcon.CHAT,
                    )
                    MelreDorField(
                        label = "Message",
                        value = composeMessageValue(composeMessage),
                        onValueChange = remember { messageChanged(composeMessage) },
                        enabled = !composeBusyValue(composeBusy),
                        leadingIcon = MelreDorIcon.EDIT,
                    )
                    // Read once into a local so the null check smart-casts the value for the
                    // banner.
                    val composeErrValue = composeErrorValue(composeError)
                    if (composeErrValue != null) {
                        MelreDorBanner(
                            text = composeErrValue,
                            tone = MelreDorTone.Red,
                            icon = MelreDorIcon.ALERT,
                        )
                    }
                    // Not wrapped in remember, so a new action is built on every recomposition.
                    // Start is enabled only for a non-blank message while not busy; the subject
                    // may stay empty.
                    MelreDorButton(
                        label = "Start",
                        onClick = startConversationAction(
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
                            composeMessageValue(composeMessage).isNotBlank() &&
                                !composeBusyValue(composeBusy)
                            ),
                        loading = composeBusyValue(composeBusy),
                    )
                    // Cancel is also blocked while busy, so the form cannot be closed mid-start.
                    MelreDorButton(
                        label = "Cancel",
                        variant = MelreDorButtonVariant.Ghost,
                        onClick = remember { cancelComposeAction(composing, composeError) },
                        enabled = !composeBusyValue(composeBusy),
                    )
                }
            }
        }
    }
}
