/*
 * Shows the chat inbox and, once a conversation is chosen, that conversation's thread in place of
 * the list. ChatScreen holds the inbox state (list, loading, error, compose form and the shared
 * connection state) and hands it to helpers that load, refresh and render. Setting selected swaps
 * the whole screen to ConversationThread, and clearing it brings the inbox back. The thread loads
 * its history, then polls in a loop whose delay comes from a plan each poll can replace.
 * mergeMessages is the shared rule for adding fetched messages: they stay unique by publicId and
 * sorted by seq.
 */
package com.melredor.android.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.chat.ChatConnectionPlanner
import com.melredor.android.feature.chat.ChatConnectionState
import com.melredor.android.feature.chat.ChatConversation
import com.melredor.android.feature.chat.ChatMessage
import com.melredor.android.feature.chat.ChatRepository
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorHeaderAction
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

// Chat inbox: lists conversations, lets the member start a new one, and opens
// a thread that polls for new messages on the cadence planned by
// ChatConnectionPlanner.
@Composable
fun ChatScreen(chatRepository: ChatRepository) {
    // This state is remembered in ChatScreen itself, above the early return, so it outlives a
    // visit to a thread. Going back shows the same list without reloading it.
    val conversations = remember { mutableStateOf<List<ChatConversation>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val selected = remember { mutableStateOf<ChatConversation?>(null) }
    // Starts as the planner's connected state. The thread writes updates here through
    // onConnectionStateChange and gets the value back as a parameter.
    val connectionState = remember { mutableStateOf(ChatConnectionPlanner.connected()) }
    val composing = remember { mutableStateOf(false) }
    // Index 0 starts a support conversation, any other an assistant one.
    val composeTypeIndex = remember { mutableStateOf(0) }
    val composeSubject = remember { mutableStateOf("") }
    val composeMessage = remember { mutableStateOf("") }
    // composeBusy and composeError belong to the compose form and are only handed to
    // ChatScreenColumnContent.
    val composeBusy = remember { mutableStateOf(false) }
    val composeError = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Reloads the conversation list, showing the loading state meanwhile.
    val refresh = remember { RefreshConversations(scope, loading, chatRepository, conversations, error, connectionState) }

    // The initial load does not set loading first, because loading already starts as true.
    LaunchedEffect(Unit) {
        // The load runs on the IO dispatcher, and loading is cleared on the effect's own context
        // once it returns. Keyed on Unit, the effect runs once per entry of ChatScreen into
        // composition, not on each return from a thread.
        withContext(Dispatchers.IO) { loadConversations(chatRepository, conversations, error, connectionState) }
        loading.value = false
    }

    // Read once into a local so the null check smart-casts. A non-null selection replaces the
    // inbox with the thread.
    val open = selected.value
    if (open != null) {
        ConversationThread(
            chatRepository = chatRepository,
            conversation = open,
            onBack = { selected.value = null },
            connectionState = connectionState.value,
            onConnectionStateChange = { connectionState.value = it },
        )
        // The early return skips the inbox scaffold entirely while a thread is open.
        return
    }

    // Read here because stringResource can only be called from a composable. The list helper gets
    // the plain string.
    val fallback = stringResource(R.string.chat_conversation_fallback)
    // Loading takes precedence, so a refresh hides even a filled list. An error alone is not
    // enough: with three conversations loaded before a failed refresh, the state stays Content and
    // the list still shows.
    val groundedState = when {
        loading.value -> MelreDorScreenState.Loading
        error.value != null && conversations.value.isEmpty() -> MelreDorScreenState.Error(
            title = stringResource(R.string.chat_error_title),
            body = error.value.orEmpty(),
            retryLabel = stringResource(R.string.action_retry),
        )
        else -> MelreDorScreenState.Content
    }
    // The header refresh action and the error screen's retry both call the same refresh lambda.
    MelreDorScreenScaffold(
        title = stringResource(R.string.section_chat),
        eyebrow = stringResource(R.string.chat_eyebrow),
        headerActions = {
            MelreDorHeaderAction(
                icon = MelreDorIcon.REFRESH,
                contentDescription = stringResource(R.string.chat_refresh),
                onClick = refresh,
            )
        },
        state = groundedState,
        onRetry = refresh,
    ) {
        MelreDorSectionTitle(title = "Start a conversation")
        // The compose area: a "New conversation" button, or the form while composing.
        MelreDorBlockColumn {
            // This helper returns a function taking the column's receiver, which is applied to
            // this right away. It gets the compose fields plus the list, loading, error and
            // connection state.
            ChatScreenColumnContent(
                composing,
                composeError,
                composeTypeIndex,
                composeSubject,
                composeBusy,
                composeMessage,
                scope,
                chatRepository,
                loading,
                conversations,
                error,
                connectionState,
            )(this)
        }
        MelreDorBlockColumn {
            // The list gets selected, the same state checked above, so setting it switches the
            // screen to the thread.
            ChatScreenColumnContent(conversations, fallback, selected, connectionState)
        }
    }
}

/**
 * Reloads the conversation list off the main thread, showing the loading state meanwhile. The
 * coroutine belongs to [scope] and stops with it.
 */
internal fun refresh(
    scope: CoroutineScope,
    loadingState: MutableState<Boolean>,
    chatRepository: ChatRepository,
    conversationsState: MutableState<List<ChatConversation>>,
    errorState: MutableState<String?>,
    connectionStateState: MutableState<ChatConnectionState>,
) {
    // loading is set inside the launched coroutine, on the scope's own context, before the IO work
    // starts.
    scope.launch {
        loadingState.value = true
        withContext(Dispatchers.IO) {
            refreshConversations(chatRepository, conversationsState, errorState, connectionStateState)
        }
        // Loading is cleared after either outcome.
        loadingState.value = false
    }
}

/**
 * Adds the incoming messages not shown yet, skipping ids already shown (also repeats within the
 * batch), and keeps the thread in seq order, oldest first, whatever order a page, poll or send
 * delivers them in.
 */
internal fun mergeMessages(messages: SnapshotStateList<ChatMessage>, incoming: List<ChatMessage>) {
    // Example: shown ids a (seq 1) and b (seq 3), incoming c (seq 2), b, c. seen.add returns true
    // only for the first c, so added is [c]. After addAll the list is a, b, c by insertion, and
    // sorting by seq gives a (1), c (2), b (3).
    if (incoming.isEmpty()) return
    val seen = messages.mapTo(HashSet()) { it.publicId }
    val added = incoming.filter { seen.add(it.publicId) }
    // With nothing new, the list is left untouched, neither added to nor re-sorted.
    if (added.isEmpty()) return
    messages.addAll(added)
    // sortBy is stable, so messages with equal seq keep the order they were added in.
    messages.sortBy { it.seq }
}

/**
 * Shows one conversation: its history load, a polling loop and a pinned composer. Its state is
 * remembered here, so it is dropped when onBack clears the selection and the thread leaves
 * composition.
 */
@Composable
private fun ConversationThread(
    chatRepository: ChatRepository,
    conversation: ChatConversation,
    onBack: () -> Unit,
    connectionState: ChatConnectionState,
    onConnectionStateChange: (ChatConnectionState) -> Unit,
) {
    val messages = remember { mutableStateListOf<ChatMessage>() }
    val draft = remember { mutableStateOf("") }
    val status = remember { mutableStateOf<String?>(null) }
    // Only the history effect below writes this flag.
    var loadingHistory by remember { mutableStateOf(true) }
    val sending = remember { mutableStateOf(false) }
    val suggestions = remember { mutableStateListOf<String>() }
    val scope = rememberCoroutineScope()

    // Keyed on publicId, so the history load runs again if a different conversation is passed in.
    // loadingHistory turns false after the IO call returns, whatever it put in status.
    LaunchedEffect(conversation.publicId) {
        withContext(Dispatchers.IO) {
            loadConversationThread(chatRepository, conversation, onConnectionStateChange, suggestions, messages, status)
        }
        loadingHistory = false
    }

    // Runs alongside the history load and has no exit of its own. It stops when this effect is
    // cancelled, on a new publicId or when the thread leaves composition.
    LaunchedEffect(conversation.publicId) {
        // A mutable holder rather than a val, so pollConversationThread can store a new plan and
        // the delay read after each poll reflects it.
        val plan = Ref.ObjectRef<ChatConnectionState>()
        plan.element = ChatConnectionPlanner.connected()
        // The first poll waits one connected-state interval instead of firing at once.
        delay(plan.element.nextPollDelayMs)
        while (true) {
            // Asks only for messages newer than the highest seq shown from another author. A message
            // merged from a send never raises this mark, and mergeMessages drops one fetched again.
            // With none (history still loading or failed) this is 0, which asks from the start.
            val afterSeq = messages.filterNot { it.authorType == "USER" }.maxOfOrNull { it.seq } ?: 0L
            // Example: shown messages seq 4 from another author and seq 7 from USER give afterSeq
            // 4. Seq 7 may then come back and is dropped by mergeMessages.
            withContext(Dispatchers.IO) {
                pollConversationThread(plan, chatRepository, conversation, afterSeq, onConnectionStateChange, messages, status)
            }
            delay(plan.element.nextPollDelayMs)
        }
    }
    // Built anew on every recomposition, so it captures the current connectionState value. The
    // send button below invokes it.
    val send = ConversationSendAction(
        scope,
        draft,
        sending,
        chatRepository,
        conversation,
        onConnectionStateChange,
        connectionState,
        messages,
        status,
    )

    // Example: a subject of two spaces is blank and falls through. With type also null, the
    // fallback string becomes the title.
    val title = conversation.subject?.takeIf { it.isNotBlank() } ?: conversation.type ?: stringResource(R.string.chat_conversation_fallback)
    val groundedState = when {
        // Loading shows only while history is loading and nothing is shown yet. Messages merged
        // early by a poll end it even before loadingHistory clears.
        loadingHistory && messages.isEmpty() -> MelreDorScreenState.Loading
        // The full-screen error is used only with an empty thread. Otherwise the same status
        // appears as a banner above the messages.
        status.value != null && messages.isEmpty() -> MelreDorScreenState.Error(
            title = stringResource(R.string.chat_thread_error_title),
            body = status.value.orEmpty(),
        )
        else -> MelreDorScreenState.Content
    }
    MelreDorScreenScaffold(
        title = title,
        eyebrow = stringResource(R.string.chat_eyebrow),
        onBack = onBack,
        backLabel = stringResource(R.string.chat_back),
        bottomBar = {
            // Pinned composer: the message list scrolls in the body; the
            // quick-reply chips, draft field, and send action stay fixed
            // above the navigation bar inset.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MelreDorPalette.surface)
                    .navigationBarsPadding()
                    .padding(MelreDorSpace.screen),
            ) {
                if (suggestions.isNotEmpty()) {
                    MelreDorFilterChipRow(
                        options = suggestions.toList(),
                        selectedIndex = -1,
                        onSelect = suggestionPickAction(suggestions, draft),
                    )
                    Spacer(modifier = Modifier.height(MelreDorSpace.m))
                }
                MelreDorField(
                    label = stringResource(R.string.chat_message_label),
                    value = draft.value,
                    onValueChange = draftChangeAction(draft),
                    enabled = !sending.value,
                )
                Spacer(modifier = Modifier.height(MelreDorSpace.m))
                // Enabled needs a non-blank draft and no send in flight, so a draft of three
                // spaces keeps it disabled.
                MelreDorButton(
                    label = stringResource(R.string.chat_send),
                    onClick = { send() },
                    enabled = draft.value.isNotBlank() && !sending.value,
                    loading = sending.value,
                )
            }
        },
        state = groundedState,
    ) {
        MelreDorBlockColumn {
            Column(verticalArrangement = Arrangement.spacedBy(MelreDorSpace.sm)) {
                with(ConversationThreadColumn(messages, connectionState, status)) { Content() }
            }
        }
    }
}

@Composable
internal fun ChatTransportNotice(connectionState: ChatConnectionState) {
    // Online picks the polling text in gray, offline the retrying text in red. Both format
    // nextPollDelaySeconds into the string.
    MelreDorNote(
        body = if (connectionState.online) {
            stringResource(
                R.string.chat_transport_polling,
                connectionState.nextPollDelaySeconds,
            )
        } else {
            stringResource(
                R.string.chat_transport_retrying,
                connectionState.nextPollDelaySeconds,
            )
        },
        tone = if (connectionState.online) MelreDorTone.Gray else MelreDorTone.Red,
    )
}

@Composable
internal fun MessageBubble(message: ChatMessage) {
    // Only the exact authorType "USER" marks the member's own messages. It is the same test the
    // poll uses to leave them out of afterSeq.
    val mine = message.authorType == "USER"
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // A spacer on the opposite side keeps each bubble off the far edge.
        if (mine) Spacer(modifier = Modifier.width(MelreDorSpace.xxl))
        // weight with fill false lets the card shrink to its text, yet it never takes more than
        // the width left beside the xxl spacer.
        MelreDorBlockCard(
            modifier = Modifier.weight(1f, fill = false),
            fill = if (mine) MelreDorPalette.tint else MelreDorPalette.surface,
        ) {
            Column(modifier = Modifier.padding(MelreDorSpace.md)) {
                // Only messages from others carry an author label.
                message.authorType?.takeIf { !mine }?.let { author ->
                    Text(
                        text = author,
                        style = MaterialTheme.typography.labelSmall,
                        color = MelreDorPalette.muted,
                    )
                    Spacer(modifier = Modifier.height(MelreDorSpace.xs))
                }
                // A message with no body shows its systemEvent, and one with neither shows empty
                // text.
                Text(
                    text = message.body ?: message.systemEvent.orEmpty(),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MelreDorPalette.ink,
                )
            }
        }
        if (!mine) Spacer(modifier = Modifier.width(MelreDorSpace.xxl))
    }
}
