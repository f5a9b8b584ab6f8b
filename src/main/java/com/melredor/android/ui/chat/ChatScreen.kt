package com.melredor.android.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import com.melredor.android.ui.design.MELREDOR_DEFAULT_COLLAPSED_ITEMS
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorDisclosureRow
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorHeaderAction
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionCard
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Chat inbox: lists conversations, lets the member start a new one, and opens
// a thread that polls for new messages on the cadence planned by
// ChatConnectionPlanner.
@Composable
fun ChatScreen(chatRepository: ChatRepository) {
    var conversations by remember { mutableStateOf<List<ChatConversation>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var selected by remember { mutableStateOf<ChatConversation?>(null) }
    // This connection state lives here, above the thread, so the list badges and the thread's
    // notice read the same value.
    var connectionState by remember { mutableStateOf(ChatConnectionPlanner.connected()) }
    var composing by remember { mutableStateOf(false) }
    // This index points into CHAT_COMPOSABLE_TYPES, so 0 picks the first type by default.
    var composeTypeIndex by remember { mutableStateOf(0) }
    var composeSubject by remember { mutableStateOf("") }
    var composeMessage by remember { mutableStateOf("") }
    var composeBusy by remember { mutableStateOf(false) }
    var composeError by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Reloads the conversation list, showing the loading state meanwhile.
    fun refresh() {
        scope.launch {
            loading = true
            withContext(Dispatchers.IO) {
                when (val result = chatRepository.listConversations()) {
                    is AppResult.Success -> {
                        connectionState = ChatConnectionPlanner.connected()
                        conversations = result.data
                        error = null
                    }
                    is AppResult.Failure -> {
                        error = reasonMessage(result.reason)
                        connectionState = ChatConnectionPlanner.fromFailure(
                            connectionState,
                            reason = result.reason,
                        )
                    }
                }
            }
            // Loading is cleared after either outcome. The coroutine belongs to this composition
            // and stops if ChatScreen leaves it.
            loading = false
        }
    }

    // This initial load repeats refresh() but does not set loading first, because loading already
    // starts as true.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            when (val result = chatRepository.listConversations()) {
                is AppResult.Success -> {
                    connectionState = ChatConnectionPlanner.connected()
                    conversations = result.data
                    error = null
                }
                is AppResult.Failure -> {
                    error = reasonMessage(result.reason)
                    connectionState = ChatConnectionPlanner.fromFailure(
                        connectionState,
                        reason = result.reason,
                    )
                }
            }
        }
        loading = false
    }

    // While a conversation is open, only the thread is composed. The list UI leaves composition,
    // but the state above stays. Going back takes the list as it was, with no reload.
    if (selected != null) {
        ConversationThread(
            chatRepository = chatRepository,
            conversation = selected!!,
            onBack = { selected = null },
            connectionState = connectionState,
            onConnectionStateChange = { connectionState = it },
        )
        return
    }

    val fallback = stringResource(R.string.chat_conversation_fallback)
    // The full-screen error shows only when there is nothing to list. If a refresh fails with
    // conversations already loaded, the list stays on screen.
    val groundedState = when {
        loading -> MelreDorScreenState.Loading
        error != null && conversations.isEmpty() -> MelreDorScreenState.Error(
            title = stringResource(R.string.chat_error_title),
            message = error.orEmpty(),
            retryLabel = stringResource(R.string.action_retry),
        )
        else -> MelreDorScreenState.Content
    }
    MelreDorScreenScaffold(
        title = stringResource(R.string.section_chat),
        eyebrow = stringResource(R.string.chat_eyebrow),
        topBarActions = {
            MelreDorHeaderAction(
                icon = MelreDorIcon.REFRESH,
                description = stringResource(R.string.chat_refresh),
                onClick = { refresh() },
            )
        },
        state = groundedState,
        onRetry = { refresh() },
    ) {
        MelreDorSectionTitle(text = "Start a conversation")
        MelreDorBlockColumn {
            MelreDorDisclosureRow(
                icon = MelreDorIcon.CHAT,
                title = stringResource(R.string.chat_compose_start),
                description = "Opens to the matching web chat form.",
                trailingIcon = if (composing) MelreDorIcon.CHEVRON_UP else MelreDorIcon.CHEVRON_RIGHT,
                onClick = { composing = !composing },
                expanded = composing,
                expandedContent = {
                    // The compose form sits inside the row's expanded panel.
                    Box(modifier = Modifier.padding(bottom = MelreDorSpace.m)) {
                        MelreDorBlockCard {
                            Column(
                                modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
                                verticalArrangement = Arrangement.spacedBy(MelreDorSpace.sm),
                            ) {
                                // Conversation types the member can start, picked as chips.
                                MelreDorFilterChipRow(
                                    labels = CHAT_COMPOSABLE_TYPES.map { type ->
                                        stringResource(
                                            when (type) {
                                                "BILLING" -> R.string.chat_type_billing
                                                "MANAGER_TO_MEMBER" -> R.string.chat_type_manager_member
                                                "AUGIE_TO_HUMAN" -> R.string.chat_type_augie_human
                                                else -> R.string.chat_conversation_fallback
                                            },
                                        )
                                    },
                                    selectedIndex = composeTypeIndex,
                                    onSelect = { composeTypeIndex = it },
                                )
                                MelreDorField(
                                    label = stringResource(R.string.chat_compose_subject),
                                    value = composeSubject,
                                    onValueChange = { composeSubject = it },
                                    enabled = !composeBusy,
                                    supportingText = stringResource(R.string.chat_compose_subject_hint),
                                )
                                MelreDorField(
                                    label = stringResource(R.string.chat_compose_message),
                                    value = composeMessage,
                                    onValueChange = { composeMessage = it },
                                    enabled = !composeBusy,
                                    singleLine = false,
                                )
                                // Only the message must be non-blank. A blank subject is sent as
                                // typed.
                                MelreDorButton(
                                    label = stringResource(R.string.chat_compose_open),
                                    onClick = {
                                        composeBusy = true
                                        composeError = null
                                        scope.launch {
                                            withContext(Dispatchers.IO) {
                                                when (val result = chatRepository.startConversation(
                                                    type = CHAT_COMPOSABLE_TYPES[composeTypeIndex],
                                                    subject = composeSubject,
                                                    message = composeMessage,
                                                )) {
                                                    is AppResult.Success -> {
                                                        // A successful start clears the form and collapses
                                                        // the compose panel. A failure keeps the input and
                                                        // shows the reason below.
                                                        composeSubject = ""
                                                        composeMessage = ""
                                                        composing = false
                                                    }
                                                    is AppResult.Failure ->
                                                        composeError = reasonMessage(result.reason)
                                                }
                                            }
                                            // Busy is cleared before the refresh, and the list
                                            // reloads after success and failure alike.
                                            composeBusy = false
                                            refresh()
                                        }
                                    },
                                    enabled = composeMessage.isNotBlank() && !composeBusy,
                                    loading = composeBusy,
                                )
                                // The note stays until the next submit clears it.
                                if (composeError != null) {
                                    MelreDorNote(text = composeError.orEmpty(), tone = MelreDorTone.Red)
                                }
                            }
                        }
                    }
                },
            )
        }
        MelreDorBlockColumn {
            if (conversations.isEmpty()) {
                MelreDorCard(
                    title = stringResource(R.string.chat_empty_title),
                    description = stringResource(R.string.chat_empty),
                )
            } else {
                // Each publicId must be unique, since it keys the list items.
                MelreDorSectionCard(
                    title = stringResource(R.string.chat_active_title),
                    items = conversations,
                    key = { it.publicId },
                    previewCount = MELREDOR_DEFAULT_COLLAPSED_ITEMS,
                    itemContent = { conversation ->
                        val title = conversation.subject?.takeIf { it.isNotBlank() }
                            ?: conversation.type
                            ?: fallback
                        MelreDorDisclosureRow(
                            icon = MelreDorIcon.CHAT,
                            title = title,
                            description = conversation.summary,
                            meta = ChatConnectionPlanner.badgeLabel(
                                conversation.state,
                                connectionState.online,
                            ),
                            onClick = { selected = conversation },
                            accessory = {
                                val unread = conversation.unreadCount ?: 0
                                if (unread > 0) {
                                    // The count is cut to its first two characters, not capped: 7
                                    // shows "7", 42 shows "42", 150 shows "15".
                                    MelreDorStatusChip(
                                        label = unread.toString().take(2),
                                        tone = MelreDorTone.Red,
                                    )
                                }
                            },
                        )
                    },
                )
            }
        }
    }
}

@Composable
private fun ConversationThread(
    chatRepository: ChatRepository,
    conversation: ChatConversation,
    onBack: () -> Unit,
    connectionState: ChatConnectionState,
    onConnectionStateChange: (ChatConnectionState) -> Unit,
) {
    val messages = remember { mutableStateListOf<ChatMessage>() }
    var draft by remember { mutableStateOf("") }
    var status by remember { mutableStateOf<String?>(null) }
    var loadingHistory by remember { mutableStateOf(true) }
    var sending by remember { mutableStateOf(false) }
    val suggestions = remember { mutableStateListOf<String>() }
    val scope = rememberCoroutineScope()

    // Adds the incoming messages in reverse order, skipping ids already shown.
    fun merge(messages: SnapshotStateList<ChatMessage>, incoming: List<ChatMessage>) {
        // An empty batch changes nothing, so it skips building the id set.
        if (incoming.isEmpty()) return
        // The set is built once from the shown messages. seen.add also rejects repeats within the
        // incoming batch, keeping the first one met after reversal.
        val seen = messages.mapTo(HashSet()) { it.publicId }
        incoming
            .asReversed()
            .filter { seen.add(it.publicId) }
            .forEach(messages::add)
    }

    LaunchedEffect(conversation.publicId) {
        withContext(Dispatchers.IO) {
            // History takes up to 50 messages. Polls later take up to 100 at a time.
            when (val result = chatRepository.listMessages(conversation.publicId, limit = 50)) {
                is AppResult.Success -> {
                    // Suggestions are replaced, not added to, each time history loads.
                    suggestions.clear()
                    suggestions.addAll(result.data.suggestedReplies)
                    // History arrives newest first; the thread reads oldest
                    // to newest, so reverse the page.
                    messages.clear()
                    messages.addAll(result.data.messages.reversed())
                    onConnectionStateChange(ChatConnectionPlanner.connected())
                    status = null
                }
                is AppResult.Failure -> {
                    status = reasonMessage(result.reason)
                    // A history failure is planned from a fresh connected() state, not the shared
                    // connectionState.
                    onConnectionStateChange(
                        ChatConnectionPlanner.fromFailure(
                            ChatConnectionPlanner.connected(),
                            reason = result.reason,
                        ),
                    )
                }
            }
        }
        // This is cleared after either outcome, so a failed load ends in the error state and not
        // an endless spinner.
        loadingHistory = false
    }

    // This poll loop runs alongside the history load and restarts whenever the conversation id
    // changes. It is cancelled when the thread leaves composition, which is how going back stops
    // polling.
    LaunchedEffect(conversation.publicId) {
        var plan = ChatConnectionPlanner.connected()
        // The first poll waits one full interval, which leaves time for the initial history page
        // to fill the list.
        delay(plan.nextPollDelayMs)
        while (true) {
            // Asks only for messages newer than the highest seq already shown. With an empty list
            // (history still loading or failed) this is 0, which asks from the start.
            val afterSeq = messages.maxOfOrNull { it.seq } ?: 0L
            withContext(Dispatchers.IO) {
                when (val result = chatRepository.listMessages(
                    publicId = conversation.publicId,
                    afterSeq = afterSeq,
                    limit = 100,
                )) {
                    is AppResult.Success -> {
                        plan = ChatConnectionPlanner.connected()
                        // Messages are added by publicId, so a poll page that overlaps what
                        // history or a send already added creates no duplicates.
                        merge(messages, result.data.messages.reversed())
                        onConnectionStateChange(plan)
                    }
                    is AppResult.Failure -> {
                        // The previous plan is passed in, so the planner sees failures back to
                        // back. A success resets the plan to connected().
                        plan = ChatConnectionPlanner.fromFailure(plan, reason = result.reason)
                        onConnectionStateChange(plan)
                    }
                }
            }
            // Each pass waits the delay planned by its own outcome, so after a failure the next
            // request follows the failure plan.
            delay(plan.nextPollDelayMs)
        }
    }

    // The title falls back from subject to type to a fixed string. A blank subject is skipped like
    // a missing one.
    val title = conversation.subject?.takeIf { it.isNotBlank() } ?: conversation.type ?: stringResource(R.string.chat_conversation_fallback)
    val groundedState = when {
        // The spinner shows only while nothing is on screen. Messages already listed stay visible
        // during loading.
        loadingHistory && messages.isEmpty() -> MelreDorScreenState.Loading
        // The full-screen error is used only with an empty thread. Otherwise the same status
        // appears as an inline note below the messages.
        status != null && messages.isEmpty() -> MelreDorScreenState.Error(
            title = stringResource(R.string.chat_thread_error_title),
            message = status.orEmpty(),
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
                    // -1 leaves every chip unselected. Tapping one replaces the whole draft with
                    // that suggestion's text.
                    MelreDorFilterChipRow(
                        labels = suggestions.toList(),
                        selectedIndex = -1,
                        onSelect = { draft = suggestions[it] },
                    )
                    Spacer(modifier = Modifier.height(MelreDorSpace.m))
                }
                MelreDorField(
                    label = stringResource(R.string.chat_message_label),
                    value = draft,
                    onValueChange = { draft = it },
                    enabled = !sending,
                )
                Spacer(modifier = Modifier.height(MelreDorSpace.m))
                MelreDorButton(
                    label = stringResource(R.string.chat_send),
                    onClick = {
                        sending = true
                        scope.launch {
                            withContext(Dispatchers.IO) {
                                // The draft is read when the send runs. The field is disabled
                                // while sending, so it stays the same until the result arrives.
                                when (val result = chatRepository.sendMessage(conversation.publicId, draft)) {
                                    is AppResult.Success -> {
                                        // The draft is cleared only on success. On failure the
                                        // text stays for another try.
                                        draft = ""
                                        // The sent message is added right away. The publicId check
                                        // stops the next poll from adding it a second time.
                                        merge(messages, listOf(result.data.message))
                                        onConnectionStateChange(ChatConnectionPlanner.connected())
                                    }
                                    is AppResult.Failure -> {
                                        status = reasonMessage(result.reason)
                                        // This uses the connectionState this thread was composed
                                        // with. It is not re-read after the send finishes.
                                        onConnectionStateChange(
                                            ChatConnectionPlanner.fromFailure(
                                                connectionState,
                                                reason = result.reason,
                                            ),
                                        )
                                    }
                                }
                            }
                            sending = false
                        }
                    },
                    enabled = draft.isNotBlank() && !sending,
                    loading = sending,
                )
            }
        },
        state = groundedState,
    ) {
        MelreDorBlockColumn {
            Column(verticalArrangement = Arrangement.spacedBy(MelreDorSpace.sm)) {
                ChatTransportNotice(connectionState)
                messages.forEach { message ->
                    MessageBubble(message)
                }
                if (status != null && messages.isNotEmpty()) {
                    MelreDorNote(text = status.orEmpty(), tone = MelreDorTone.Red)
                }
            }
        }
    }
}

@Composable
private fun ChatTransportNotice(connectionState: ChatConnectionState) {
    MelreDorNote(
        text = if (connectionState.online) {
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
private fun MessageBubble(message: ChatMessage) {
    // Only the author type "USER" counts as the member's own message. A null author type is shown
    // as someone else's, without a label.
    val mine = message.authorType == "USER"
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // A spacer on the opposite side keeps each bubble off the far edge.
        if (mine) Spacer(modifier = Modifier.width(MelreDorSpace.xxl))
        // With fill = false the bubble fits its content. It still cannot grow past the space left
        // beside the opposite-side spacer.
        MelreDorBlockCard(
            modifier = Modifier.weight(1f, fill = false),
            containerColor = if (mine) MelreDorPalette.tint else MelreDorPalette.surface,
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
                // System events have no body. Their event text is shown instead, and an empty
                // string if both are missing.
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
