/*
 * Builds the support screen in Compose and keeps all of its mutable state in remembered holders
 * declared in SupportScreen. Those holders are passed down to the section composables, so a load,
 * search, vote or submit in one section writes back into state that every other section reads. A
 * single initial load fills the status, contact, FAQ, ticket and conversation results. Opening a
 * conversation replaces the whole screen with its thread, and going back reloads the conversation
 * list. TicketCard loads its own details, comments and attachments through reloadTicket the first
 * time it expands, and loads them again after a comment is posted. encodeAttachment turns a picked
 * content Uri into a Base64 payload capped at 5 MiB.
 */
package com.melredor.android.ui.support

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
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
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.FaqEntry
import com.melredor.android.feature.support.SupportAttachment
import com.melredor.android.feature.support.SupportComment
import com.melredor.android.feature.support.SupportContactConfig
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportRepository
import com.melredor.android.feature.support.SupportTicket
import com.melredor.android.feature.support.SupportTicketSubmissionController
import com.melredor.android.feature.support.SystemStatus
import com.melredor.android.feature.support.TicketPage
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSkeletonList
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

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
    // Coroutines launched from this scope are cancelled when SupportScreen leaves composition, so
    // an unfinished refresh never writes into state that has been discarded.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Notice shown after an escalation attempt.
    val escalationNotice = remember { mutableStateOf<String?>(null) }
    // Picks the banner style in EscalationCard: true gives a red alert banner and false a green
    // check banner, but only while escalationNotice is non-null.
    val escalationFailed = remember { mutableStateOf(false) }
    // Resolved here because stringResource works only during composition, while the escalation
    // launcher needs the text later as a plain String.
    val escalationStartedText = stringResource(R.string.support_escalate_started)
    // For each ApiResult holder here, null means the load has not finished yet. This is kept apart
    // from Failure, so the scaffold can show a loading state separately from an error.
    val status = remember { mutableStateOf<ApiResult<SystemStatus>?>(null) }
    val contactConfig = remember { mutableStateOf<ApiResult<SupportContactConfig>?>(null) }
    val faqs = remember { mutableStateOf<ApiResult<List<FaqEntry>>?>(null) }
    val tickets = remember { mutableStateOf<ApiResult<TicketPage>?>(null) }
    val expandedFaq = remember { mutableStateOf<String?>(null) }
    // A Set, so voting twice on the same entry leaves a single key.
    val votedFaqs = remember { mutableStateOf<Set<String>>(emptySet()) }
    // Rebuilt on every recomposition rather than remembered. selectedFaqCategory stores an index
    // into this list, so index 0 means "All" and reordering the list changes what a saved index
    // selects.
    val faqCategories = listOf("All", "Billing", "Security", "Account")
    val selectedFaqCategory = remember { mutableStateOf(0) }
    val faqSearchQuery = remember { mutableStateOf("") }
    val faqSearchResults = remember { mutableStateOf<ApiResult<List<FaqEntry>>?>(null) }
    val faqSearching = remember { mutableStateOf(false) }
    val subject = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val submitting = remember { mutableStateOf(false) }
    val submitMessage = remember { mutableStateOf<String?>(null) }
    val queueConfirmationMessage = remember { mutableStateOf<String?>(null) }
    // Read from the controller only on first composition. After that, the value changes only when
    // code assigns this state, not when the controller changes internally.
    val queuedTickets = remember { mutableStateOf(submissionController.queuedTickets()) }
    val conversations = remember { mutableStateOf<List<SupportConversationDto>>(emptyList()) }
    val conversationsError = remember { mutableStateOf<String?>(null) }
    val openConversation = remember { mutableStateOf<SupportConversationDto?>(null) }

    // Keyed on Unit, so the load runs once per entry into composition and not on recomposition. It
    // sits before the early return, so opening a thread neither cancels nor restarts it.
    LaunchedEffect(Unit) {
        refreshSupport(supportRepository, conversations, conversationsError, status, contactConfig, faqs, tickets)
    }

    // Drill into one escalated thread.
    openConversation.value?.let { conv ->
        SupportConversationThread(
            repository = supportRepository,
            conversation = conv,
            onBack = {
                openConversation.value = null
                scope.launch {
                    // Returning from a thread reloads the list so replies show up.
                    refreshConversations(supportRepository, conversations, conversationsError)
                }
            },
        )
        // Skips the scaffold, so the thread fills the whole screen. The remembered states above
        // were already declared in this composition, so they keep their values until the user
        // comes back.
        return
    }

    // Shows Loading only while status, faqs and tickets are all still null. A single result,
    // success or failure, switches to Content; contactConfig and conversations play no part in
    // this choice.
    MelreDorScreenScaffold(
        modifier = Modifier.testTag("screen.support"),
        title = stringResource(R.string.section_support),
        eyebrow = stringResource(R.string.support_eyebrow),
        subtitle = "Answers to common questions, live system status, and a direct line to our team.",
        state = if (status.value == null && faqs.value == null && tickets.value == null) MelreDorScreenState.Loading else MelreDorScreenState.Content,
    ) {
        // A blank trace hides the card as fully as a null one: "  " fails isNotBlank and renders
        // no escalation card.
        traceId?.takeIf { it.isNotBlank() }?.let { trace ->
            EscalationCard(
                traceId = trace,
                onStart = SupportEscalationLauncher(
                    scope = scope,
                    escalationStartedMessage = escalationStartedText,
                    supportRepository = supportRepository,
                    trace = trace,
                    escalationNotice = escalationNotice,
                    escalationFailed = escalationFailed,
                    conversations = conversations,
                    conversationsError = conversationsError,
                    openConversation = openConversation,
                ),
                notice = escalationNotice.value,
                failed = escalationFailed.value,
            )
        }
        MelreDorBlockColumn {
            // The section value is invoked with this column's scope as its argument, so its
            // content lays out inside the column. The same pattern is used for the queued-ticket
            // and ticket sections below.
            SupportStatusSection(status, scope, supportRepository, conversations, conversationsError, contactConfig, faqs, tickets)(this)
        }
        (contactConfig.value as? ApiResult.Success)?.value?.let { cfg ->
            val availableNow = stringResource(R.string.support_channel_available)
            // Both strings are resolved here because the channels block receives plain Strings,
            // not resource ids.
            val countryUnknown = stringResource(R.string.support_channel_country_fallback)
            // The contact title and channels appear only once the config has loaded successfully.
            // While it is null, neither this branch nor the failure branch renders anything.
            MelreDorSectionTitle(stringResource(R.string.support_contact_people_title))
            MelreDorBlockColumn {
                SupportContactChannelsBlock(cfg, availableNow, countryUnknown)
            }
        }
        (contactConfig.value as? ApiResult.Failure)?.let { failure ->
            MelreDorBlockColumn {
                // Failure and Success are checked separately, so at most one of the two contact
                // blocks shows for any single result.
                SupportContactErrorBlock(failure)
            }
        }
        conversationsError.value?.let { error ->
            MelreDorBlockColumn {
                // Shown apart from the list, so an error and a list that loaded earlier can appear
                // together.
                SupportConversationsErrorBlock(error, scope, supportRepository, conversations, conversationsError)
            }
        }

        // The section title is hidden along with the list when there are no conversations, so an
        // empty list leaves no heading behind.
        if (conversations.value.isNotEmpty()) {
            MelreDorSectionTitle(stringResource(R.string.support_conversations_title))
            MelreDorBlockColumn {
                SupportConversationsBlock(conversations, openConversation)
            }
        }
        MelreDorSectionTitle(stringResource(R.string.support_faqs_title))
        MelreDorBlockColumn {
            // Also receives the status, contact-config and ticket holders along with the FAQ
            // state, so this section can write to those results as well.
            FaqSectionContent(
                faqCategories = faqCategories,
                selectedFaqCategory = selectedFaqCategory,
                scope = scope,
                faqSearchResults = faqSearchResults,
                faqSearchQuery = faqSearchQuery,
                faqs = faqs,
                supportRepository = supportRepository,
                faqSearching = faqSearching,
                conversations = conversations,
                conversationsError = conversationsError,
                status = status,
                contactConfig = contactConfig,
                tickets = tickets,
                expandedFaq = expandedFaq,
                votedFaqs = votedFaqs,
            )
        }
        MelreDorSectionTitle(stringResource(R.string.support_contact_title))
        MelreDorBlockColumn {
            // Gets every screen-level holder in addition to its own form state, so whatever it
            // does after a submit lands in the same shared results the other sections render.
            SupportScreensubmitBlock(
                subjectState = subject,
                descriptionState = description,
                submittingState = submitting,
                scope = scope,
                submitMessageState = submitMessage,
                queueConfirmationMessageState = queueConfirmationMessage,
                context = context,
                submissionController = submissionController,
                queuedTicketsState = queuedTickets,
                supportRepository = supportRepository,
                conversationsState = conversations,
                conversationsErrorState = conversationsError,
                statusState = status,
                contactConfigState = contactConfig,
                faqsState = faqs,
                ticketsState = tickets,
            )
        }

        MelreDorSectionTitle(stringResource(R.string.support_queued_tickets_title))
        MelreDorBlockColumn {
            // Shares the submitting and submitMessage holders with the submit block, so both
            // sections read and write the same in-progress flag and message.
            QueuedTicketsContent(
                queuedTickets, submitting, scope, submitMessage, submissionController, context, supportRepository,
                conversations, conversationsError, status, contactConfig, faqs, tickets,
            )(this)
        }

        MelreDorSectionTitle(stringResource(R.string.support_tickets_title))
        MelreDorBlockColumn {
            // The ticket list reads the same tickets holder that, together with status and faqs,
            // decides the scaffold's Loading state.
            TicketsContent(tickets, scope, supportRepository, conversations, conversationsError, status, contactConfig, faqs)(this)
        }
    }
}

// FAQ card: a question row that expands into an answer and, when the entry has an id,
// a helpful-vote prompt with its two buttons.
@Composable
internal fun FaqCard(
    faq: FaqEntry,
    expanded: Boolean,
    voted: Boolean,
    onToggle: () -> Unit,
    onVote: (Boolean) -> Unit,
) {
    // The whole column is the click target for onToggle, so tapping the question, the icon or the
    // open answer area toggles expansion.
    MelreDorBlockCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onToggle)
                .padding(MelreDorSpace.md),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = faq.question.orEmpty(),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleSmall,
                    color = MelreDorPalette.ink,
                )
                Spacer(Modifier.width(MelreDorSpace.s))
                // The icon reflects the expanded flag the caller passes in, so it shows minus only
                // while the answer is visible.
                MelreDorIconView(
                    icon = if (expanded) MelreDorIcon.MINUS else MelreDorIcon.PLUS,
                    contentDescription = null,
                    size = 18.dp,
                    tint = MelreDorPalette.faint,
                    strokeWidth = 2f,
                )
            }
            if (expanded) {
                Spacer(Modifier.height(MelreDorSpace.s))
                Text(
                    text = faq.answer.orEmpty(),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MelreDorPalette.muted,
                )
                // Entries with no id show the answer but never offer a vote.
                if (faq.id != null) {
                    Spacer(Modifier.height(MelreDorSpace.m))
                    // Once voted is true, the thanks text replaces both buttons. The flag comes
                    // from the caller, so the card itself never changes it.
                    if (voted) {
                        Text(
                            text = stringResource(R.string.support_faq_vote_thanks),
                            style = MaterialTheme.typography.bodySmall,
                            color = MelreDorPalette.muted,
                        )
                    } else {
                        Text(
                            text = stringResource(R.string.support_faq_vote_prompt),
                            style = MaterialTheme.typography.bodySmall,
                            color = MelreDorPalette.muted,
                        )
                        Spacer(Modifier.height(MelreDorSpace.s))
                        Row(modifier = Modifier.fillMaxWidth()) {
                            // Equal weights give both vote buttons the same width on either side
                            // of the spacer.
                            Column(Modifier.weight(1f)) {
                                MelreDorButton(
                                    label = stringResource(R.string.support_faq_vote_helpful),
                                    onClick = { onVote(true) },
                                    variant = MelreDorButtonVariant.Secondary,
                                )
                            }
                            Spacer(Modifier.width(MelreDorSpace.m))
                            Column(Modifier.weight(1f)) {
                                MelreDorButton(
                                    label = stringResource(R.string.support_faq_vote_not_helpful),
                                    onClick = { onVote(false) },
                                    variant = MelreDorButtonVariant.Ghost,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders one ticket as a collapsible card. It keeps its own per-card state for details, comments,
 * attachments, the comment draft and upload progress, and fills that state from the repository
 * only after the card is expanded.
 */
@Composable
internal fun TicketCard(
    ticket: SupportTicket,
    supportRepository: SupportRepository
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A null id turns off every network action on this card: nothing loads, the send does nothing,
    // and the upload button stays disabled.
    val ticketId = ticket.id
    // Each state is kept twice: the holder is passed to the action helpers so they can write back,
    // and the delegated property is read when rendering.
    val expandedHolder = remember { mutableStateOf(false) }
    val expanded by expandedHolder
    val detailHolder = remember { mutableStateOf<ApiResult<SupportTicket>?>(null) }
    val detailState by detailHolder
    val commentsHolder = remember { mutableStateOf<ApiResult<List<SupportComment>>?>(null) }
    val commentsState by commentsHolder
    val attachmentsHolder = remember { mutableStateOf<ApiResult<List<SupportAttachment>>?>(null) }
    val attachmentsState by attachmentsHolder
    val uploadingHolder = remember { mutableStateOf(false) }
    // Declared var so the picker callback can set the flag directly, before the coroutine starts.
    var uploading by uploadingHolder
    val postingCommentHolder = remember { mutableStateOf(false) }
    val postingComment by postingCommentHolder
    val commentDraftHolder = remember { mutableStateOf("") }
    val commentDraft by commentDraftHolder
    val uploadErrorHolder = remember { mutableStateOf<String?>(null) }
    var uploadError by uploadErrorHolder
    val commentErrorHolder = remember { mutableStateOf<String?>(null) }
    val commentError by commentErrorHolder

    // GetContent yields a null uri when the user cancels the picker, and the callback then does
    // nothing.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null && ticketId != null) {
            // Set before launching so the upload button disables and shows its loading label on
            // the next frame, which blocks a second pick while this upload is pending.
            uploading = true
            uploadError = null
            // The upload and the reload after it run off the main thread.
            scope.launch {
                UploadAttachmentAction(context, uri, uploadingHolder, uploadErrorHolder, supportRepository, ticketId, detailHolder, commentsHolder, attachmentsHolder)()
            }
        }
    }
    // Loads details, comments and attachments the first time the card is expanded.
    LaunchedEffect(expanded) {
        // attachmentsState is the "already loaded" marker because reloadTicket sets it last, so a
        // non-null value means all three fetches have run. Collapsing and expanding again never
        // refetches, and a null ticketId leaves it null for good.
        if (expanded && attachmentsState == null) {
            reloadTicket(ticketId, supportRepository, detailHolder, commentsHolder, attachmentsHolder)
        }
    }
    MelreDorBlockCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = ToggleTicketExpanded(expandedHolder))
                .padding(MelreDorSpace.md)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Falls back from subject to ticket number to a dash, so a ticket with neither
                // still gets a readable title.
                Text(
                    (ticket.subject ?: ticket.ticketNumber ?: "—"),
                    style = MaterialTheme.typography.titleSmall,
                    color = MelreDorPalette.ink,
                    modifier = Modifier.weight(1f)
                )
                Spacer(Modifier.width(MelreDorSpace.s))
                // Compared with true because the field is nullable; null is treated the same as
                // false and shows no priority chip.
                if (ticket.prioritySupport == true) {
                    MelreDorStatusChip(
                        label = stringResource(R.string.support_priority_chip),
                        tone = MelreDorTone.Gold
                    )
                    Spacer(Modifier.width(MelreDorSpace.xs))
                }
                ticket.status?.let { status ->
                    MelreDorStatusChip(label = status, tone = statusTone(status))
                }
            }
            ticket.ticketNumber?.let {
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text("#$it", style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)
            }
            if (expanded) {
                Spacer(Modifier.height(MelreDorSpace.m))
                when (val d = detailState) {
                    // With a null id this branch renders nothing, because reloadTicket never fills
                    // the state. The skeleton shows only while a real load is pending.
                    null -> if (ticketId != null) MelreDorSkeletonList(count = 1)
                    is ApiResult.Failure -> Detail(d.message)
                    is ApiResult.Success -> {
                        Detail(stringResource(R.string.support_ticket_opened, d.value.createdAt ?: "—"))
                        Detail(stringResource(R.string.support_ticket_last_update, d.value.updatedAt ?: "—"))
                        d.value.resolvedAt?.let { Detail(stringResource(R.string.support_ticket_resolved, it)) }
                    }
                }
                Spacer(Modifier.height(MelreDorSpace.m))
                Text(
                    stringResource(R.string.support_comments_title),
                    style = MaterialTheme.typography.labelMedium,
                    color = MelreDorPalette.ink
                )
                when (val c = commentsState) {
                    null -> if (ticketId != null) MelreDorSkeletonList(count = 1)
                    is ApiResult.Failure -> Detail(c.message)
                    is ApiResult.Success -> {
                        if (c.value.isEmpty()) {
                            Detail(stringResource(R.string.support_comments_empty))
                        } else {
                            c.value.forEach { comment ->
                                val author = comment.authorType ?: stringResource(R.string.support_comment_author_you)
                                Detail("$author: ${comment.body ?: ""}")
                            }
                        }
                    }
                }
                Spacer(Modifier.height(MelreDorSpace.s))
                MelreDorField(
                    label = stringResource(R.string.support_comment_label),
                    value = commentDraft,
                    onValueChange = CommentDraftChanged(commentDraftHolder)
                )
                Spacer(Modifier.height(MelreDorSpace.s))
                // The button stays disabled while a post is running or the draft is blank. For
                // example, a draft of "   " keeps it off.
                MelreDorButton(
                    label = stringResource(R.string.support_comment_send),
                    onClick = {
                        if (ticketId != null) {
                            // The guard matters because postTicketComment requires a non-null id.
                            PostCommentAction(
                                ticketId, scope, commentDraftHolder, postingCommentHolder, commentErrorHolder,
                                supportRepository, detailHolder, commentsHolder, attachmentsHolder,
                            )()
                        }
                    },
                    variant = MelreDorButtonVariant.Secondary,
                    enabled = !postingComment && commentDraft.isNotBlank()
                )
                commentError?.let { Detail(it) }
                Spacer(Modifier.height(MelreDorSpace.m))
                Text(
                    stringResource(R.string.support_attachments_title),
                    style = MaterialTheme.typography.labelMedium,
                    color = MelreDorPalette.ink
                )
                when (val a = attachmentsState) {
                    // The same null-id rule as the detail and comment sections applies here, so a
                    // card with no id shows empty sections.
                    null -> if (ticketId != null) MelreDorSkeletonList(count = 1)
                    is ApiResult.Failure -> Detail(a.message)
                    is ApiResult.Success -> {
                        if (a.value.isEmpty()) {
                            Detail(stringResource(R.string.support_attachments_empty))
                        } else {
                            a.value.forEach { att ->
                                Row(
                                    modifier = Modifier.padding(top = MelreDorSpace.xs),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    MelreDorIconView(
                                        icon = MelreDorIcon.FILE,
                                        contentDescription = null,
                                        size = 16.dp,
                                        tint = MelreDorPalette.muted,
                                        strokeWidth = 1.8f
                                    )
                                    Spacer(Modifier.width(MelreDorSpace.s))
                                    Text(
                                        text = att.fileName ?: "—",
                                        style = MaterialTheme.typography.bodySmall,
                                        color = MelreDorPalette.muted
                                    )
                                }
                            }
                        }
                    }
                }
                uploadError?.let { Detail(it) }
                Spacer(Modifier.height(MelreDorSpace.s))
                // The label and the enabled flag both follow uploading, and a card with no id can
                // never start an upload.
                MelreDorButton(
                    label = stringResource(if (uploading) R.string.support_attachment_uploading else R.string.support_attachment_add),
                    onClick = OpenFilePicker(picker),
                    variant = MelreDorButtonVariant.Secondary,
                    enabled = !uploading && ticketId != null,
                    loading = uploading
                )
            }
        }
    }
}

@Composable
internal fun Detail(text: String) {
    Spacer(Modifier.height(MelreDorSpace.xs))
    Text(text, color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
}

/**
 * uppercase() does not depend on the device locale, so "in_progress" matches IN_PROGRESS and gives
 * Orange. Any unlisted or empty status falls through to Gray.
 */
internal fun statusTone(status: String): MelreDorTone = when (status.uppercase()) {
    "OPEN", "PENDING", "IN_PROGRESS" -> MelreDorTone.Orange
    "RESOLVED", "CLOSED" -> MelreDorTone.Green
    else -> MelreDorTone.Gray
}

/**
 * Equals 5,242,880 bytes. The check below uses a strict >, so a file of exactly this size is
 * accepted.
 */
private const val MAX_ATTACHMENT_BYTES = 5 * 1024 * 1024

// Reads the attachment and encodes it as Base64; null if it can't be read or is over the size limit.
internal fun encodeAttachment(context: Context, uri: Uri): AttachmentPayload? = runCatching {
    // The whole stream is read into memory before the size check. A null stream or any thrown
    // exception ends in null, because runCatching catches the exception and getOrNull turns it
    // into null.
    val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
    // runCatching is inline, so this return leaves encodeAttachment itself with null, not just the
    // lambda.
    if (bytes == null || bytes.size > MAX_ATTACHMENT_BYTES) return null
    // Used when the provider gives no cursor, no row, no display-name column or a null value.
    var name = "attachment"
    context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        ?.use { cursor ->
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                // getColumnIndex returns -1 when the column is absent, and the index check skips
                // that case.
                if (index >= 0) cursor.getString(index)?.let { name = it }
            }
        }
    // When the resolver cannot name a type, the payload falls back to the generic binary MIME
    // type.
    val mime = context.contentResolver.getType(uri) ?: "application/octet-stream"
    // NO_WRAP keeps the Base64 output on one line with no inserted newlines.
    AttachmentPayload(name, mime, Base64.encodeToString(bytes, Base64.NO_WRAP))
}.getOrNull()

/** The card for escalating to a human. */
@Composable
internal fun EscalationCard(
    traceId: String,
    onStart: (String) -> Unit,
    notice: String?,
    failed: Boolean,
) {
    // Both values are remembered inside this card, so they survive recomposition but reset if the
    // card leaves composition, for example when traceId becomes blank.
    var note by remember { mutableStateOf("") }
    var sent by remember { mutableStateOf(false) }
    MelreDorBlockColumn {
        MelreDorNote(
            stringResource(R.string.support_escalate_card_body),
            title = stringResource(R.string.support_escalate_card_title),
            tone = MelreDorTone.Orange,
        )
        MelreDorKeyValueCard(
            rows = listOf(stringResource(R.string.support_escalate_reference) to traceId),
            columns = 1,
        )
        MelreDorField(
            label = stringResource(R.string.support_escalate_note_label),
            value = note,
            onValueChange = { note = it },
            helper = stringResource(R.string.support_escalate_note_helper),
            enabled = !sent,
            leadingIcon = MelreDorIcon.CHAT,
        )
        MelreDorButton(
            stringResource(R.string.support_escalate_start),
            onClick = { onStart(note); sent = true },
            enabled = !sent && note.isNotBlank(),
        )
        // With no notice the card shows no banner at all. The failed flag only chooses the
        // banner's colour and icon.
        if (notice != null) {
            MelreDorBanner(
                notice,
                tone = if (failed) MelreDorTone.Red else MelreDorTone.Green,
                icon = if (failed) MelreDorIcon.ALERT else MelreDorIcon.CHECK,
            )
        }
    }
}

/**
 * Loads the ticket, then its comments, then its attachments, each off the main thread. A null id
 * leaves all three results as they were.
 */
internal suspend fun reloadTicket(
    ticketId: String?,
    supportRepository: SupportRepository,
    detail: MutableState<ApiResult<SupportTicket>?>,
    comments: MutableState<ApiResult<List<SupportComment>>?>,
    attachments: MutableState<ApiResult<List<SupportAttachment>>?>,
) {
    if (ticketId == null) return
    // The three fetches run one after another, and each result is published as soon as its fetch
    // returns, so the card fills in section by section. Moving the attachments fetch earlier would
    // make TicketCard treat the ticket as loaded before its details and comments arrive.
    detail.value = withContext(Dispatchers.IO) { supportRepository.getTicket(ticketId) }
    comments.value = withContext(Dispatchers.IO) { supportRepository.ticketComments(ticketId) }
    attachments.value = withContext(Dispatchers.IO) { supportRepository.ticketAttachments(ticketId) }
}

/**
 * Posts the draft as a comment. The send button is enabled only for a non-blank draft, and it stays
 * disabled until the request ends, so one draft cannot be posted twice.
 */
internal fun postTicketComment(
    ticketId: String,
    scope: CoroutineScope,
    commentDraftState: MutableState<String>,
    postingCommentState: MutableState<Boolean>,
    commentErrorState: MutableState<String?>,
    supportRepository: SupportRepository,
    detailState: MutableState<ApiResult<SupportTicket>?>,
    commentsState: MutableState<ApiResult<List<SupportComment>>?>,
    attachmentsState: MutableState<ApiResult<List<SupportAttachment>>?>,
) {
    // Both writes happen on the calling thread before the coroutine starts, so the send button
    // disables and any old error disappears at once.
    postingCommentState.value = true
    commentErrorState.value = null
    scope.launch {
        // Only the repository call moves to the IO dispatcher. The state writes after it run on
        // the scope's own dispatcher once withContext returns.
        val result = withContext(Dispatchers.IO) { AddCommentAction(supportRepository, ticketId, commentDraftState)() }
        // Cleared before the result is examined, so success and failure both re-enable posting.
        postingCommentState.value = false
        when (result) {
            is ApiResult.Success -> {
                // The draft is cleared only on success, so after a failure the text stays for a
                // retry; the refetch then shows the new comment.
                commentDraftState.value = ""
                // Fetches all three results again, not just comments, so the detail timestamps
                // also reflect the new comment.
                reloadTicket(ticketId, supportRepository, detailState, commentsState, attachmentsState)
            }
            is ApiResult.Failure -> commentErrorState.value = result.message
        }
    }
}
