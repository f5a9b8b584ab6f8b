package com.melredor.android.ui.support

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportMessageDto
import com.melredor.android.feature.support.SupportRepository
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorDivider
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorMessageBanner
import com.melredor.android.ui.design.MelreDorMessageIcon
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSpace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Poll cadence for new messages. */
private const val POLL_INTERVAL_MS = 5_000L

/** Back-off ceiling: consecutive failures double the poll interval, capped here. Resets to
 *  [POLL_INTERVAL_MS] on the next successful poll. */
private const val POLL_MAX_INTERVAL_MS = 60_000L

/** Local typing-indicator throttle: report typing at most once per this window no matter how
 *  fast the user types. */
private const val TYPING_REPORT_INTERVAL_MS = 4_000L

private val RESOLVED_STATUSES = setOf("RESOLVED", "CLOSED", "ARCHIVED")

/** Next poll delay: the base period after a success, otherwise double [current] up to the cap. */
fun nextPollIntervalMs(current: Long, succeeded: Boolean): Long =
    if (succeeded) POLL_INTERVAL_MS else (2 * current).coerceAtMost(POLL_MAX_INTERVAL_MS)

/**
 * One conversation, seeded from [conversation] and then kept current by polling for messages
 * newer than the newest seq already shown.
 */
@Composable
fun SupportConversationThread(
    repository: SupportRepository,
    conversation: SupportConversationDto,
    onBack: () -> Unit,
) {
    val conversationId = conversation.id.orEmpty()

    val messages = remember { mutableStateListOf<SupportMessageDto>() }
    var currentConversation by remember { mutableStateOf(conversation) }
    var draft by remember { mutableStateOf("") }
    // In-thread search: null results = search inactive; non-null = showing results.
    var searchQuery by remember { mutableStateOf("") }
    var searchResults by remember { mutableStateOf<List<SupportMessageDto>?>(null) }
    var loadError by remember { mutableStateOf<String?>(null) }
    var initialLoad by remember { mutableStateOf(true) }
    var sending by remember { mutableStateOf(false) }
    // An agent is currently marked typing.
    var agentTyping by remember { mutableStateOf(false) }
    // Local time of the last typing report we fired, for the throttle.
    var lastTypingReportAt by remember { mutableStateOf(0L) }
    // Temporary, dismissable notice after tapping a satisfaction control. The chosen rating itself
    // is read from [currentConversation].
    var ratingNotice by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Append newly-seen messages, de-duplicated by the server-assigned seq, so a poll that
    // re-delivers an already-shown message (or that overlaps an in-flight load) never doubles it.
    fun mergeMessages(incoming: List<SupportMessageDto>) {
        if (incoming.isEmpty()) return
        // The seen set is rebuilt from the current list on every call. Incoming items are sorted,
        // so they are appended in seq order. A seq repeated inside one batch is kept once, because
        // add() returns false the second time.
        val seen = messages.mapTo(HashSet()) { it.seq }
        incoming.sortedBy { it.seq }.forEach { message ->
            if (seen.add(message.seq)) messages.add(message)
        }
    }

    // Tell the other side we're typing, throttled to one report per [TYPING_REPORT_INTERVAL_MS].
    fun reportTyping() {
        val now = System.currentTimeMillis()
        // lastTypingReportAt starts at 0, so the first keystroke always reports. Example: with a
        // report at t, a keystroke at t+3,000 is dropped and one at t+4,000 reports again.
        if (now - lastTypingReportAt < TYPING_REPORT_INTERVAL_MS) return
        // The timestamp is taken before the request and failures are swallowed, so a failed report
        // still blocks the next one for the full window.
        lastTypingReportAt = now
        scope.launch {
            withContext(Dispatchers.IO) {
                runCatching { repository.setTyping(conversationId) }
            }
        }
    }

    fun send() {
        val body = draft.trim()
        if (body.isEmpty()) return
        // The field is cleared before the request finishes and is disabled while sending. This
        // means no newer text can be overwritten when the draft is restored on failure.
        draft = ""
        sending = true
        scope.launch {
            withContext(Dispatchers.IO) {
                runCatching { repository.sendMessage(conversationId = conversationId, body = body) }
                    .onSuccess { sent ->
                        mergeMessages(listOf(sent))
                        loadError = null
                    }
                    .onFailure {
                        // On failure the trimmed body is put back, so nothing the user wrote is
                        // lost.
                        draft = body
                        loadError = it.message
                    }
            }
            // This runs after withContext whatever the outcome, because runCatching catches the
            // failure. The field and button are always re-enabled.
            sending = false
        }
    }

    fun runSearch() {
        val query = searchQuery.trim()
        // A blank query leaves search mode instead of querying the server.
        if (query.isEmpty()) {
            searchResults = null
            return
        }
        scope.launch {
            withContext(Dispatchers.IO) {
                runCatching { repository.searchThread(conversationId, query) }
                    .onSuccess { results ->
                        searchResults = results.messages
                    }
                    .onFailure { loadError = it.message }
            }
        }
    }

    fun rate(rating: Int) {
        scope.launch {
            withContext(Dispatchers.IO) {
                runCatching { repository.rateConversation(conversationId, rating) }
                    .onSuccess { updated ->
                        currentConversation = updated
                        // On success the notice is cleared, and the highlighted rating comes from
                        // the returned conversation.
                        ratingNotice = null
                    }
                    .onFailure { ratingNotice = it.message }
            }
        }
    }

    // initialLoad is set false after the load whether it succeeded or failed, so the screen never
    // stays in Loading.
    LaunchedEffect(conversationId) {
        withContext(Dispatchers.IO) {
            runCatching {
                val seeded = repository.messages(conversationId)
                // The server copy replaces the conversation passed in, so subject, status and
                // rating reflect the latest state.
                currentConversation = seeded.conversation
                mergeMessages(seeded.messages)
            }
                .onSuccess { loadError = null }
                .onFailure { loadError = it.message }
        }
        initialLoad = false
    }

    LaunchedEffect(conversationId) {
        var pollIntervalMs = POLL_INTERVAL_MS
        while (true) {
            // The delay runs before the request, so the first poll fires one full interval after
            // the effect starts. The seeding effect above fills the list in the meantime.
            delay(pollIntervalMs)
            // Polls ask only for messages after the highest seq already held, or after 0 when the
            // list is empty. A message merged from send() raises this mark, so the next poll skips
            // it.
            val afterSeq = messages.maxOfOrNull { it.seq } ?: 0L
            withContext(Dispatchers.IO) {
                runCatching { repository.messages(conversationId, afterSeq) }
                    .onSuccess { update ->
                        mergeMessages(update.messages)
                        // When the poll carries no typing field, the previous indicator state is
                        // kept.
                        update.typing?.let { agentTyping = it.isTyping }
                        // Any successful poll also clears an error left by a failed send or
                        // search.
                        loadError = null
                        // A success snaps back to the base cadence.
                        pollIntervalMs = nextPollIntervalMs(pollIntervalMs, succeeded = true)
                    }
                    // A transient error leaves the current view in place; the next, slower tick
                    // retries.
                    .onFailure { pollIntervalMs = nextPollIntervalMs(pollIntervalMs, succeeded = false) }
            }
        }
    }

    MelreDorScreenScaffold(
        title = currentConversation.subject?.takeIf { it.isNotBlank() }
            ?: stringResource(R.string.support_conversation_fallback_title),
        eyebrow = stringResource(R.string.support_eyebrow),
        onBack = onBack,
        backLabel = stringResource(R.string.support_conversation_back),
        state = when {
            // The full-screen Loading and Error states appear only while there are no messages.
            // Once messages exist, errors show in the banner instead.
            initialLoad && messages.isEmpty() -> MelreDorScreenState.Loading
            loadError != null && messages.isEmpty() -> MelreDorScreenState.Error(
                stringResource(R.string.support_conversation_error_title),
                loadError ?: "",
                null,
            )
            else -> MelreDorScreenState.Content
        },
        bottomBar = {
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(MelreDorPalette.surface)
                    .navigationBarsPadding()
                    .padding(MelreDorSpace.screen),
            ) {
                MelreDorField(
                    label = stringResource(R.string.support_conversation_message_label),
                    value = draft,
                    onValueChange = {
                        draft = it
                        if (it.isNotEmpty()) reportTyping()
                    },
                    enabled = !sending,
                )
                Spacer(Modifier.height(MelreDorSpace.m))
                MelreDorButton(
                    text = stringResource(R.string.support_conversation_send),
                    onClick = { send() },
                    enabled = draft.isNotBlank() && !sending,
                    loading = sending,
                )
            }
        },
    ) {
        MelreDorBlockColumn {
            // Matching ignores case. A null status never counts as resolved.
            val resolved = currentConversation.status?.uppercase() in RESOLVED_STATUSES
            MelreDorMessageBanner(
                text = loadError,
                icon = MelreDorMessageIcon.Error,
                title = stringResource(R.string.support_conversation_error_title),
                onDismiss = { loadError = null },
            )
            // The empty-thread notice is hidden while an error is showing, so the two banners
            // never stack.
            if (messages.isEmpty() && loadError == null) {
                MelreDorMessageBanner(
                    text = stringResource(R.string.support_conversation_empty_body),
                    title = stringResource(R.string.support_conversation_empty_title),
                )
            }
            // Satisfaction rating is only offered once the conversation is resolved; the rendered
            // value is whatever the server echoes back, never a local guess.
            if (resolved) {
                val rating = currentConversation.satisfactionRating
                Text(
                    text = stringResource(R.string.support_rating_heading),
                    color = MelreDorPalette.muted,
                    style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
                ) {
                    MelreDorButton(
                        text = stringResource(R.string.support_rating_positive),
                        onClick = { rate(rating = 1) },
                        variant = if (rating == 1) {
                            MelreDorButtonVariant.Primary
                        } else {
                            MelreDorButtonVariant.Secondary
                        },
                        modifier = Modifier.weight(1f),
                    )
                    MelreDorButton(
                        text = stringResource(R.string.support_rating_negative),
                        onClick = { rate(rating = -1) },
                        variant = if (rating == -1) {
                            MelreDorButtonVariant.Primary
                        } else {
                            MelreDorButtonVariant.Secondary
                        },
                        modifier = Modifier.weight(1f),
                    )
                }
                MelreDorMessageBanner(
                    // The notice is carried through the banner's title.
                    text = null,
                    title = ratingNotice,
                    icon = MelreDorMessageIcon.Error,
                    onDismiss = { ratingNotice = null },
                )
            }
            // In-thread search replaces the full message list while active.
            MelreDorField(
                label = stringResource(R.string.support_conversation_search_label),
                value = searchQuery,
                onValueChange = {
                    searchQuery = it
                    if (it.isBlank()) searchResults = null
                },
            )
            MelreDorButton(
                text = stringResource(R.string.support_conversation_search_action),
                onClick = { runSearch() },
                enabled = searchQuery.isNotBlank(),
                variant = MelreDorButtonVariant.Ghost,
            )
            if (searchResults != null) {
                Text(
                    text = stringResource(R.string.support_conversation_search_results_heading),
                    color = MelreDorPalette.muted,
                    style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
                )
                if (searchResults!!.isEmpty()) {
                    Text(
                        text = stringResource(R.string.support_conversation_search_no_results),
                        color = MelreDorPalette.muted,
                        style = androidx.compose.material3.MaterialTheme.typography.bodySmall,
                    )
                }
            }
            MelreDorDivider()
            // An empty result list renders no bubbles; only the no-results text above explains the
            // empty view.
            val renderedMessages = searchResults ?: messages
            for (message in renderedMessages) SupportMessageBubble(message)
            // Typing indicator pinned below the newest message.
            if (agentTyping) {
                Text(
                    text = stringResource(R.string.support_conversation_agent_typing),
                    color = MelreDorPalette.muted,
                    style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

/** One message rendered as a chat bubble — right-aligned for the user, left for the agent. */
@Composable
private fun SupportMessageBubble(message: SupportMessageDto) {
    // A null authorType is not equal to "USER", so it renders as an agent bubble.
    val isUser = message.authorType.equals("USER", ignoreCase = true)
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (isUser) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The spacer on the opposite side, together with weight(fill = false), lets the card
        // shrink to its content but never span the full row.
        if (isUser) Spacer(Modifier.width(MelreDorSpace.xxl))
        MelreDorBlockCard(
            modifier = Modifier.weight(1f, fill = false),
            fill = if (isUser) MelreDorPalette.tint else MelreDorPalette.surface,
        ) {
            Column(Modifier.padding(MelreDorSpace.md)) {
                if (!isUser) {
                    Text(
                        text = message.authorType.orEmpty(),
                        color = MelreDorPalette.muted,
                        style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
                    )
                    Spacer(Modifier.height(MelreDorSpace.xs))
                }
                message.body?.takeIf { it.isNotBlank() }?.let { body ->
                    Text(
                        text = body,
                        color = MelreDorPalette.ink,
                        style = androidx.compose.material3.MaterialTheme.typography.bodyMedium,
                    )
                }
                message.attachmentFileName?.takeIf { it.isNotBlank() }?.let { fileName ->
                    Spacer(Modifier.height(MelreDorSpace.xs))
                    Text(
                        text = stringResource(R.string.support_conversation_attachment, fileName),
                        color = MelreDorPalette.muted,
                        style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
        if (!isUser) Spacer(Modifier.width(MelreDorSpace.xxl))
    }
}
