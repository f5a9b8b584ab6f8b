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
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportMessageDto
import com.melredor.android.feature.support.SupportRepository
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorDivider
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSpace
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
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

internal val RESOLVED_STATUSES = setOf("RESOLVED", "CLOSED", "ARCHIVED")

/** Next poll delay: the base period after a success, otherwise double [current] up to the cap. */
fun nextPollIntervalMs(current: Long, succeeded: Boolean): Long =
    if (succeeded) POLL_INTERVAL_MS else (2 * current).coerceAtMost(POLL_MAX_INTERVAL_MS)

/**
 * One conversation, seeded from [conversation] and then kept current by polling for messages
 * newer than the newest seq already shown from an agent.
 */
@Composable
fun SupportConversationThread(
    repository: SupportRepository,
    conversation: SupportConversationDto,
    onBack: () -> Unit,
) {
    val conversationId = conversation.id.orEmpty()

    val messages = remember { mutableStateListOf<SupportMessageDto>() }
    // The server copy replaces the conversation passed in once loaded, so subject, status and
    // rating reflect the latest state.
    val summary = remember { mutableStateOf(conversation) }
    val draft = remember { mutableStateOf("") }
    // In-thread search: null results = search inactive; non-null = showing results.
    val searchQuery = remember { mutableStateOf("") }
    val searchResults = remember { mutableStateOf<List<SupportMessageDto>?>(null) }
    val loadError = remember { mutableStateOf<String?>(null) }
    var initialLoad by remember { mutableStateOf(true) }
    val sending = remember { mutableStateOf(false) }
    // An agent is currently marked typing.
    val agentTyping = remember { mutableStateOf(false) }
    // Local time of the last typing report we fired, for the throttle.
    val lastTypingReportAt = remember { mutableStateOf(0L) }
    // Notice after a failed satisfaction rating. The chosen rating itself is read from [summary].
    val ratingNotice = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // initialLoad is set false after the load whether it succeeded or failed, so the screen never
    // stays in Loading.
    LaunchedEffect(conversationId) {
        withContext(Dispatchers.IO) {
            loadSupportConversation(repository, conversationId, messages, loadError, summary)
        }
        initialLoad = false
    }

    LaunchedEffect(conversationId) {
        val interval = Ref.LongRef()
        interval.element = POLL_INTERVAL_MS
        while (true) {
            // The delay runs before the request, so the first poll fires one full interval after
            // the effect starts. The seeding effect above fills the list in the meantime.
            delay(interval.element)
            // Polls ask only for messages after the highest seq held from a non-user author, or
            // after 0 when there is none. A message merged from a send never raises this mark, and
            // user messages fetched again are dropped by the seq de-duplication in mergeMessages.
            val afterSeq = messages
                .filterNot { it.authorType.equals("USER", ignoreCase = true) }
                .maxOfOrNull { it.seq } ?: 0L
            withContext(Dispatchers.IO) {
                pollSupportConversation(repository, conversationId, afterSeq, interval, messages, loadError, agentTyping)
            }
        }
    }

    MelreDorScreenScaffold(
        title = summary.value.subject?.takeIf { it.isNotBlank() }
            ?: stringResource(R.string.support_conversation_fallback_title),
        eyebrow = stringResource(R.string.support_eyebrow),
        onBack = onBack,
        backLabel = stringResource(R.string.support_conversation_back),
        state = when {
            // The full-screen Loading and Error states appear only while there are no messages.
            // Once messages exist, errors show in the banner instead.
            initialLoad && messages.isEmpty() -> MelreDorScreenState.Loading
            loadError.value != null && messages.isEmpty() -> MelreDorScreenState.Error(
                stringResource(R.string.support_conversation_error_title),
                loadError.value ?: "",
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
                    value = draft.value,
                    onValueChange = DraftChangeHandler(draft, scope, lastTypingReportAt, repository, conversationId),
                    enabled = !sending.value,
                )
                Spacer(Modifier.height(MelreDorSpace.m))
                MelreDorButton(
                    label = stringResource(R.string.support_conversation_send),
                    onClick = SendAction(scope, draft, sending, repository, conversationId, messages, loadError),
                    enabled = draft.value.isNotBlank() && !sending.value,
                    loading = sending.value,
                )
            }
        },
    ) {
        MelreDorBlockColumn {
            ThreadColumnContent(
                messages = messages,
                status = loadError,
                summary = summary,
                searchQuery = searchQuery,
                searchResults = searchResults,
                scope = scope,
                repository = repository,
                conversationId = conversationId,
                agentTyping = agentTyping,
                ratingNotice = ratingNotice,
            )
        }
    }
}

// Append newly-seen messages, de-duplicated by the server-assigned seq, so a poll that
// re-delivers an already-shown message (or that overlaps an in-flight load) never doubles it.
internal fun mergeMessages(messages: SnapshotStateList<SupportMessageDto>, incoming: List<SupportMessageDto>) {
    if (incoming.isEmpty()) return
    // The seen set is rebuilt from the current list on every call. Incoming items are sorted, so
    // they are appended in seq order. A seq repeated inside one batch is kept once, because add()
    // returns false the second time.
    val seen = messages.mapTo(HashSet()) { it.seq }
    incoming.sortedBy { it.seq }.forEach { message ->
        if (seen.add(message.seq)) messages.add(message)
    }
}

// Tell the other side we're typing, throttled to one report per [TYPING_REPORT_INTERVAL_MS].
internal fun reportTyping(
    scope: CoroutineScope,
    lastTypingReportAt: MutableState<Long>,
    repository: SupportRepository,
    conversationId: String,
) {
    val now = System.currentTimeMillis()
    // lastTypingReportAt starts at 0, so the first keystroke always reports. Example: with a report
    // at t, a keystroke at t+3,000 is dropped and one at t+4,000 reports again.
    if (now - lastTypingReportAt.value < TYPING_REPORT_INTERVAL_MS) return
    // The timestamp is taken before the request and failures are swallowed, so a failed report
    // still blocks the next one for the full window.
    lastTypingReportAt.value = now
    scope.launch {
        withContext(Dispatchers.IO) {
            runCatching { reportTyping(repository, conversationId) }
        }
    }
}

internal fun send(
    scope: CoroutineScope,
    draft: MutableState<String>,
    sending: MutableState<Boolean>,
    repository: SupportRepository,
    conversationId: String,
    messages: SnapshotStateList<SupportMessageDto>,
    status: MutableState<String?>,
) {
    val body = draft.value.trim()
    if (body.isEmpty()) return
    // The field is cleared before the request finishes and is disabled while sending. This means
    // no newer text can be overwritten when the draft is restored on failure.
    draft.value = ""
    sending.value = true
    scope.launch {
        withContext(Dispatchers.IO) {
            sendSupportMessage(repository, conversationId, body, messages, status, draft)
        }
        // The field and button are always re-enabled, whatever the outcome.
        sending.value = false
    }
}

internal fun runSearch(
    scope: CoroutineScope,
    searchQuery: MutableState<String>,
    searchResults: MutableState<List<SupportMessageDto>?>,
    repository: SupportRepository,
    conversationId: String,
    status: MutableState<String?>,
) {
    val query = searchQuery.value.trim()
    // A blank query leaves search mode instead of querying the server.
    if (query.isEmpty()) {
        searchResults.value = null
        return
    }
    scope.launch {
        withContext(Dispatchers.IO) {
            runSearch(repository, conversationId, query, searchResults, status)
        }
    }
}

internal fun rate(
    scope: CoroutineScope,
    repository: SupportRepository,
    conversationId: String,
    summary: MutableState<SupportConversationDto>,
    ratingNotice: MutableState<String?>,
    rating: Int,
) {
    scope.launch {
        withContext(Dispatchers.IO) {
            // On success the highlighted rating comes from the returned conversation.
            submitRating(repository, conversationId, rating, summary, ratingNotice)
        }
    }
}

/** One message rendered as a chat bubble — right-aligned for the user, left for the agent. */
@Composable
internal fun SupportMessageBubble(message: SupportMessageDto) {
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
