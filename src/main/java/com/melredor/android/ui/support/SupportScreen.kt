package com.melredor.android.ui.support

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.EscalateTraceRequest
import com.melredor.android.feature.support.FaqEntry
import com.melredor.android.feature.support.SupportContactConfig
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportRepository
import com.melredor.android.feature.support.SupportTicketSubmissionController
import com.melredor.android.feature.support.SystemStatus
import com.melredor.android.feature.support.TicketPage
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import java.util.UUID
import kotlinx.coroutines.launch

/*
 * Support screen: keeps the screen's state, starts the first data load and lays out the
 * escalation, status, contact, FAQ, conversation and ticket sections.
 */
@Composable
fun SupportScreen(
    supportRepository: SupportRepository,
    submissionController: SupportTicketSubmissionController,
    traceId: String? = null,
) {
    // Coroutines launched from this scope are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Kept for getString calls made inside coroutines, where stringResource cannot be used.
    val context = LocalContext.current
    // Notice shown after an escalation attempt.
    var escalationConfirmation by remember { mutableStateOf<String?>(null) }
    var escalationFailed by remember { mutableStateOf(false) }
    // Resolved during composition because stringResource is composable and cannot be called from
    // the escalation coroutine.
    val escalationStartedText = stringResource(R.string.support_escalate_started)
    var systemStatus by remember { mutableStateOf<ApiResult<SystemStatus>?>(null) }
    var contactConfig by remember { mutableStateOf<ApiResult<SupportContactConfig>?>(null) }
    var faqs by remember { mutableStateOf<ApiResult<List<FaqEntry>>?>(null) }
    var tickets by remember { mutableStateOf<ApiResult<TicketPage>?>(null) }
    var expandedFaqId by remember { mutableStateOf<String?>(null) }
    var activeVotes by remember { mutableStateOf<Set<String>>(emptySet()) }
    val faqCategories = listOf("All", "Billing", "Security", "Account")
    var selectedFaqCategoryIndex by remember { mutableStateOf(0) }
    var faqSearchQuery by remember { mutableStateOf("") }
    var faqSearchResults by remember { mutableStateOf<ApiResult<List<FaqEntry>>?>(null) }
    var faqSearchLoading by remember { mutableStateOf(false) }
    var subject by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    var submitting by remember { mutableStateOf(false) }
    var submitMessage by remember { mutableStateOf<String?>(null) }
    var queuedSubmitMessage by remember { mutableStateOf<String?>(null) }
    // The queue is read once, at first composition. After that it changes only on the update paths
    // below.
    var queuedTickets by remember { mutableStateOf(submissionController.queuedTickets()) }
    var conversations by remember { mutableStateOf<List<SupportConversationDto>>(emptyList()) }
    var conversationsError by remember { mutableStateOf<String?>(null) }
    var openConversation by remember { mutableStateOf<SupportConversationDto?>(null) }

    LaunchedEffect(Unit) {
        refreshSupport(
            repository = supportRepository,
            onConversations = { conversations = it },
            onConversationsError = { conversationsError = it },
            onStatus = { systemStatus = it },
            onContactConfig = { contactConfig = it },
            onFaqs = { faqs = it },
            onTickets = { tickets = it },
        )
    }

    // Drill into one escalated thread.
    openConversation?.let { conv ->
        SupportConversationThread(
            repository = supportRepository,
            conversation = conv,
            onBack = {
                openConversation = null
                scope.launch {
                    // Returning from a thread reloads the list so replies show up.
                    // conversationsError is cleared only when the load succeeds, since no error
                    // callback is passed here.
                    loadConversations(supportRepository) { conversations = it; conversationsError = null }
                }
            },
        )
        // Every remember call above runs before this early return, so the ticket draft, votes and
        // search state are kept while a thread is open. Nothing below is composed until onBack
        // clears openConversation, and new state must be declared above this line to keep that
        // behaviour.
        return
    }

    MelreDorScreenScaffold(
        modifier = Modifier.testTag("screen.support"),
        title = stringResource(R.string.section_support),
        eyebrow = stringResource(R.string.support_eyebrow),
        body = "Answers to common questions, live system status, and a direct line to our team.",
        state = if (systemStatus == null && faqs == null && tickets == null) MelreDorScreenState.Loading else MelreDorScreenState.Content,
    ) {
        traceId?.takeIf { it.isNotBlank() }?.let { trace ->
            EscalationCard(
                traceId = trace,
                onStart = { bodyText ->
                    scope.launch {
                        when (
                            supportRepository.escalate(
                                bodyText = bodyText,
                                trace = EscalateTraceRequest(publicTraceId = trace),
                                idempotencyKey = UUID.randomUUID().toString(),
                            )
                        ) {
                            is ApiResult.Success -> {
                                escalationFailed = false
                                escalationConfirmation = escalationStartedText
                                // The new escalation only appears in the conversation list after
                                // this reload. A failed reload is not reported here.
                                loadConversations(supportRepository) { conversations = it }
                            }
                            else -> {
                                // Any non-success result flags the failure. escalationConfirmation
                                // is left as it was, so an earlier notice can show alongside the
                                // failure.
                                escalationFailed = true
                            }
                        }
                    }
                },
                notice = escalationConfirmation,
                failed = escalationFailed,
            )
        }
        MelreDorBlockColumn {
            val status = systemStatus
            // Shown under the same condition the scaffold uses for its loading state: status, FAQs
            // and tickets are all still null.
            if (status == null && faqs == null && tickets == null) {
                Text(
                    stringResource(R.string.support_loading),
                    modifier = Modifier.testTag("support.loading"),
                )
            }

            // Until the status loads, or if it fails, no status row is drawn at all.
            when (status) {
                null -> Unit
                is ApiResult.Success -> {
                    val statusValue = status.value
                    // Any overall value other than GREEN, AMBER or RED shows grey with the
                    // "checking" label.
                    val indicatorColor = when (statusValue.overall) {
                        "GREEN" -> Color(0xFF4CAF50)
                        "AMBER" -> Color(0xFFFFC107)
                        "RED" -> Color(0xFFF44336)
                        else -> Color(0xFF9E9E9E)
                    }
                    val statusLabel = when (statusValue.overall) {
                        "GREEN" -> stringResource(R.string.support_status_all_systems_operational)
                        "AMBER" -> stringResource(R.string.support_status_degraded)
                        "RED" -> stringResource(R.string.support_status_down)
                        else -> stringResource(R.string.support_status_checking)
                    }
                    // Inside this branch, description is the status text and hides the ticket
                    // description field declared above.
                    val description = stringResource(R.string.support_status_completed, statusValue.message)
                    val isDown = statusValue.overall == "RED"
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .semantics(mergeDescendants = true) {
                                contentDescription = description
                            }
                            .testTag("status.container"),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            modifier = Modifier
                                .size(12.dp)
                                .semantics { hideFromAccessibility() }
                                .background(indicatorColor, CircleShape)
                                .testTag("status.indicator"),
                        )
                        Text(
                            text = statusLabel,
                            modifier = Modifier
                                .weight(1f)
                                .padding(start = 8.dp)
                                .testTag("status.text"),
                        )
                        OutlinedButton(
                            onClick = {
                                scope.launch {
                                    // Reloads every section, not just the status.
                                    refreshSupport(
                                        repository = supportRepository,
                                        onConversations = { conversations = it },
                                        onConversationsError = { conversationsError = it },
                                        onStatus = { systemStatus = it },
                                        onContactConfig = { contactConfig = it },
                                        onFaqs = { faqs = it },
                                        onTickets = { tickets = it },
                                    )
                                }
                            },
                            modifier = Modifier.testTag("action.status.cta"),
                        ) {
                            Text(
                                if (isDown) {
                                    // RED shows the primary action label. Every other status shows
                                    // the secondary one. Both labels run the same full refresh.
                                    stringResource(R.string.support_status_primary_action)
                                } else {
                                    stringResource(R.string.support_status_secondary_action)
                                },
                            )
                        }
                    }
                }

                is ApiResult.Failure -> Unit
            }
        }
        (contactConfig as? ApiResult.Success)?.value?.let { cfg ->
            val availableNow = stringResource(R.string.support_channel_available)
            val countryUnknown = stringResource(R.string.support_channel_country_fallback)
            MelreDorSectionTitle(stringResource(R.string.support_contact_people_title))
            MelreDorBlockColumn {
                // The coaching row and the helpdesk row both depend on escalateAvailable, so they
                // appear or disappear together.
                if (cfg.escalateAvailable) {
                    ChannelRow(
                        stringResource(R.string.support_channel_coaching),
                        availableNow,
                        "support.channel.coaching",
                    )
                }
                if (cfg.escalateAvailable) {
                    ChannelRow(
                        stringResource(R.string.support_channel_helpdesk),
                        availableNow,
                        "support.channel.helpdesk",
                    )
                }
                // An empty number list shows the none-configured text under the emergency tag, so
                // that tag is present either way.
                if (cfg.contactNumbers.isEmpty()) {
                    Text(
                        text = stringResource(R.string.support_channel_none_configured),
                        modifier = Modifier.testTag("support.channel.emergency"),
                    )
                } else {
                    cfg.contactNumbers.forEachIndexed { index, number ->
                        val countryLabel = if (number.countryCode.isBlank()) {
                            countryUnknown
                        } else {
                            number.countryCode.uppercase()
                        }
                        ActiveContactBycountryRow(
                            label = stringResource(R.string.support_channel_emergency_with_country, countryLabel),
                            value = number.number,
                            modifier = Modifier.testTag("support.channel.emergency.$index"),
                        )
                    }
                }
            }
        }
        (contactConfig as? ApiResult.Failure)?.let { failure ->
            MelreDorBlockColumn {
                // The failure detail is shown in parentheses after the generic notice.
                Text("${stringResource(R.string.support_contact_defaults_unavailable)} (${failure.displayMessage})")
            }
        }
        conversationsError?.let { error ->
            MelreDorBlockColumn {
                Text(error, modifier = Modifier.testTag("support.conversations.error"))
                OutlinedButton(
                    onClick = {
                        scope.launch {
                            loadConversations(
                                repository = supportRepository,
                                onResult = { conversations = it },
                                onError = { conversationsError = it },
                            )
                        }
                    },
                    modifier = Modifier.testTag("action.conversations.retry"),
                ) {
                    Text(stringResource(R.string.support_error_retry))
                }
            }
        }

        // The section, including its title, is hidden while there are no conversations.
        if (conversations.isNotEmpty()) {
            MelreDorSectionTitle(stringResource(R.string.support_conversations_title))
            MelreDorBlockColumn {
                conversations.forEachIndexed { index, conv ->
                    SupportConversationRow(
                        conversation = conv,
                        onClick = { openConversation = conv },
                        modifier = Modifier.testTag("support.conversation.$index"),
                    )
                }
            }
        }
        MelreDorSectionTitle(stringResource(R.string.support_faqs_title))
        MelreDorBlockColumn {
            TabRow(
                selectedTabIndex = selectedFaqCategoryIndex,
                modifier = Modifier.testTag("faq.categories"),
            ) {
                // The tab text is trimmed but the test tag uses the raw category string.
                faqCategories.forEachIndexed { index, category ->
                    Tab(
                        selected = selectedFaqCategoryIndex == index,
                        onClick = { selectedFaqCategoryIndex = index },
                        text = { Text(category.trim()) },
                        modifier = Modifier.testTag("faq.category.$category"),
                    )
                }
            }
            OutlinedTextField(
                value = faqSearchQuery,
                onValueChange = { query ->
                    faqSearchQuery = query
                    scope.launch {
                        // A search runs only once the query reaches 20 characters. At 19 or fewer
                        // the results are cleared, and the list falls back to the FAQs already
                        // loaded. Each keystroke launches its own coroutine.
                        if (query.length < 20) {
                            faqSearchResults = null
                        } else {
                            faqSearchLoading = true
                            // getOrElse falls back to "All" if the index is ever outside the four
                            // fixed categories.
                            val category = faqCategories.getOrElse(selectedFaqCategoryIndex) { "All" }
                            faqSearchResults = supportRepository.searchFaqs(query.trim(), category)
                            faqSearchLoading = false
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("faq.search"),
                label = { Text(stringResource(R.string.support_faq_search_label)) },
                placeholder = { Text(stringResource(R.string.support_faq_search_placeholder)) },
            )
            if (faqSearchLoading) {
                SupportSkeleton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("faq.search.loading"),
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // A failed search counts as no search results, so the full FAQ list is shown instead
            // of an error.
            val displayResults = faqSearchResults?.let { if (it is ApiResult.Success) it.value else null }
            val filteredFaqs = (displayResults ?: (faqs as? ApiResult.Success)?.value ?: emptyList())
                .filter { resultEntry ->
                    val category = faqCategories.getOrElse(selectedFaqCategoryIndex) { "All" }
                    // The category tab filters by text, not by entry.category. For example,
                    // "Billing" keeps entries whose question or answer contains "billing" in any
                    // case. "All" keeps everything. Changing tabs filters the current list again
                    // but does not run a new search.
                    category == "All" ||
                        resultEntry.question.contains(category, ignoreCase = true) ||
                        resultEntry.answer.contains(category, ignoreCase = true)
                }
            filteredFaqs.forEachIndexed { index, entry ->
                FaqItem(
                    entry = entry,
                    isExpanded = expandedFaqId == entry.id,
                    hasVoted = activeVotes.contains(entry.id),
                    onToggle = { expandedFaqId = if (expandedFaqId == entry.id) null else entry.id },
                    onHelpful = {
                        scope.launch {
                            supportRepository.sendFaqVote(entry.id, true, entry.category)
                            // The entry is marked as voted once sendFaqVote returns, whatever its
                            // result. A helpful vote and a not-helpful vote both mark it the same
                            // way.
                            activeVotes = activeVotes + entry.id
                        }
                    },
                    onNotHelpful = {
                        scope.launch {
                            supportRepository.sendFaqVote(entry.id, false, entry.category)
                            activeVotes = activeVotes + entry.id
                        }
                    },
                    modifier = Modifier.testTag("faq.item.$index"),
                )
            }
        }
        MelreDorSectionTitle(stringResource(R.string.support_contact_title))
        MelreDorBlockColumn {
            OutlinedTextField(
                value = subject,
                onValueChange = { subject = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("ticket.subject"),
                label = { Text(stringResource(R.string.support_subject_label)) },
            )
            OutlinedTextField(
                value = description,
                onValueChange = { description = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("ticket.description"),
                label = { Text(stringResource(R.string.support_description_label)) },
            )
            // The submitting flag is shared with queued-ticket replay, so a submit and a replay
            // never run from this screen at the same time.
            Button(
                enabled = !submitting,
                modifier = Modifier.testTag("action.ticket.submit"),
                onClick = {
                    submitting = true
                    submitMessage = null
                    scope.launch {
                        val result = supportRepository.submitTicket(subject, description)
                        submitMessage = when (result) {
                            is ApiResult.Success -> result.value.message
                            is ApiResult.Failure -> result.displayMessage
                        }
                        // The queue notice from the previous attempt is cleared before the new
                        // outcome is shown.
                        queuedSubmitMessage = null
                        submitting = false
                        if (result is ApiResult.Success) {
                            // The ticket list is reloaded only after a successful submit. On
                            // failure the ticket goes to the controller's queue, and the queued
                            // list is read again only when the controller returns a message.
                            loadTickets(supportRepository, { tickets = it })
                        } else {
                            queuedSubmitMessage = submissionController.submitTicket(
                                subject = subject,
                                description = description,
                                token = context.getString(R.string.app_name),
                                acknowledgement = context.getString(R.string.app_name),
                                helpdeskTicketId = "",
                                conversationId = "",
                                ticketId = "",
                            ).message
                            if (queuedSubmitMessage != null) {
                                queuedTickets = submissionController.queuedTickets()
                            }
                        }
                    }
                },
            ) {
                Text(
                    if (submitting) {
                        stringResource(R.string.support_submitting)
                    } else {
                        stringResource(R.string.support_submit_action)
                    },
                )
            }
            submitMessage?.let {
                Text(
                    text = stringResource(R.string.support_submit_result, it),
                    modifier = Modifier.testTag("ticket.result"),
                )
            }
            queuedSubmitMessage?.let {
                Text(it, modifier = Modifier.testTag("ticket.queue_message"))
            }
        }

        MelreDorSectionTitle(stringResource(R.string.support_queued_tickets_title))
        MelreDorBlockColumn {
            Text(
                stringResource(R.string.support_queued_tickets_description),
                modifier = Modifier.testTag("ticket.queued_label"),
            )
            if (queuedTickets.isEmpty()) {
                Text(
                    stringResource(R.string.support_queued_tickets_empty),
                    modifier = Modifier.testTag("ticket.queued_list.empty"),
                )
            }
            queuedTickets.forEachIndexed { index, item ->
                QueuedTicketCard(
                    ticket = item,
                    enabled = !submitting,
                    index = index,
                    onReplay = {
                        submitting = true
                        submitMessage = null
                        scope.launch {
                            val replayResult = submissionController.replayQueuedTicket(
                                item,
                                token = context.getString(R.string.app_name),
                                context = context,
                                supportRepository,
                            )
                            submitMessage = replayResult.message
                            if (replayResult.success) {
                                // After a successful replay, the ticket is removed from the local
                                // list by id, without reading the controller's queue again. A
                                // failed replay leaves the list unchanged.
                                queuedTickets = queuedTickets.filterNot { it.id == item.id }
                                loadTickets(supportRepository, { tickets = it })
                            }
                            submitting = false
                        }
                    },
                )
            }
        }

        MelreDorSectionTitle(stringResource(R.string.support_tickets_title))
        MelreDorBlockColumn {
            // Nothing is shown here until the first ticket load returns. A failure shows its
            // message in place of the list.
            when (val result = tickets) {
                null -> Unit
                is ApiResult.Success -> {
                    if (result.value.items.isEmpty()) {
                        Text(stringResource(R.string.support_tickets_empty))
                    }
                    result.value.items.forEachIndexed { index, ticket ->
                        TicketRow(
                            ticket = ticket,
                            modifier = Modifier.testTag("ticket.item.$index"),
                        )
                    }
                }
                is ApiResult.Failure -> Text(result.displayMessage)
            }
        }
    }
}
