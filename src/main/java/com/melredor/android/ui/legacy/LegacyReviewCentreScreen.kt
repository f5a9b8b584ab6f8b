/*
 * Builds the review centre screen: a feed view model pulls legacy objects, assets, insurance,
 * documents, inbox and access-request data through the repositories, and each state it reports is
 * written into Compose state that the scaffold renders as lane sections. The feed is refreshed
 * through reload, which is guarded by a shared busy flag. act runs one mutation under the same
 * flag, records its outcome in notice and reloads only on success. The estate records section
 * (conflicts and duplicate groups) and the AI assistant panel load their own data with their own
 * state. The assistant receives the question together with a capped, shortened list of the feed's
 * advice lines.
 */
package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.aiassistant.AiAssistantRepository
import com.melredor.android.feature.aiassistant.AiAssistantRequest
import com.melredor.android.feature.aiassistant.AiReadinessContext
import com.melredor.android.feature.assets.AssetsRepository
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.insurance.InsurancePoliciesRepository
import com.melredor.android.feature.legacy.LegacyConflictReport
import com.melredor.android.feature.legacy.LegacyDuplicateGroupResponse
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyReviewCentre
import com.melredor.android.feature.legacy.LegacyReviewFeed
import com.melredor.android.feature.legacy.LegacyReviewFeedState
import com.melredor.android.feature.legacy.LegacyReviewFeedViewModel
import com.melredor.android.feature.legacyinbox.LegacyInboxRepository
import com.melredor.android.feature.nominees.OwnerDocumentDecisionsRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorHeaderAction
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.vault.rememberVaultDek

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Most feed entries sent as gaps with one assistant question; with 30 entries, only the first 25
 * are sent.
 */
private const val GAP_LIMIT = 25

/**
 * Most characters kept from each entry's advice line; a 200-character advice line is sent as its
 * first 160 characters.
 */
private const val GAP_LENGTH_LIMIT = 160

/**
 * Wires the repositories into a feed view model and lays out the sections in a fixed order:
 * summary content, the confirm lane, the maintain lane, decided access requests, uncovered
 * families, estate records and the assistant. Each of the four middle sections appears only when
 * its list is non-empty.
 */
@Composable
fun LegacyReviewCentreScreen(
    legacyRepository: LegacyObjectRepository,
    assetsRepository: AssetsRepository,
    insuranceRepository: InsurancePoliciesRepository,
    documentsRepository: DocumentsRepository,
    inboxRepository: LegacyInboxRepository,
    aiAssistantRepository: AiAssistantRepository,
    ownerDocumentDecisionsRepository: OwnerDocumentDecisionsRepository,
    onOpenRoute: (String) -> Unit,
    modifier: Modifier = Modifier,
    dek: ByteArray? = rememberVaultDek(),
) {
    // Starts as Loading, so the scaffold shows its loading state until onStateChange delivers the
    // first feed.
    val feedState = remember { mutableStateOf<LegacyReviewFeedState>(LegacyReviewFeedState.Loading) }
    // Shared by reload and act so that only one of them runs at a time; it is also handed to the
    // lane sections.
    val busy = remember { mutableStateOf(false) }
    // Outcome text of the last act call, either its success message or the failure message; it is
    // handed to the summary content and the confirm section.
    val notice = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Keyed on dek, so a new vault key builds a new view model whose decryptTitle sees that key.
    // Without the key, a view model would keep decrypting with a stale or null dek.
    val viewModel =
        remember(dek) {
            LegacyReviewFeedViewModel(
                definitionsCall = { legacyRepository.typeDefinitions() },
                objectsCall = { legacyRepository.list() },
                relationshipsCall = { legacyRepository.relationships(it) },
                missingDocumentsCall = { legacyRepository.missingDocuments(it) },
                assetsCall = { assetsRepository.listAll() },
                pendingAssetsCall = { assetsRepository.listPending() },
                insuranceCall = { insuranceRepository.list() },
                expiredDocumentsCall = { documentsRepository.listExpired() },
                expiringDocumentsCall = { documentsRepository.listExpiring(it) },
                documentsNeedingReviewCall = { documentsRepository.listNeedingReview() },
                duplicatesCall = { documentsRepository.listDuplicates() },
                inboxConfigCall = { inboxRepository.getConfig() },
                inboxItemsCall = { inboxRepository.listItems() },
                documentAccessRequestsCall = { ownerDocumentDecisionsRepository.pending() },
                // Titles are only exposed while the vault key is available.
                decryptTitle = { row, definition ->
                    decryptOrLocked(row.encryptedTitle, dek, definition?.keyCategory).takeIf { dek != null }
                },
                onStateChange = { feedState.value = it },
            )
        }
    // Runs on first composition and again whenever a new vault key builds a new view model. Other
    // refreshes come only from the header action or from act.
    LaunchedEffect(viewModel) { reload(scope, busy, viewModel) }

    // The scaffold shows its loading state only while the feed is Loading; every other feed state
    // is treated as content.
    MelreDorScreenScaffold(
        title = stringResource(R.string.review_centre_title),
        subtitle = stringResource(R.string.section_readiness),
        modifier = modifier,
        state = if (feedState.value is LegacyReviewFeedState.Loading) MelreDorScreenState.Loading else MelreDorScreenState.Content,
        headerActions = {
            MelreDorHeaderAction(
                icon = MelreDorIcon.REFRESH,
                contentDescription = stringResource(R.string.review_centre_refresh),
                onClick = legacyReviewReloadAction(scope, busy, viewModel),
            )
        },
    ) {
        // Any state other than Content leaves the body empty, so the sections below only ever read
        // a loaded feed.
        val feed = (feedState.value as? LegacyReviewFeedState.Content)?.feed ?: return@MelreDorScreenScaffold
        MelreDorBlockColumn { LegacyReviewCentreContent(feed, notice) }
        // Entries are split by lane, and each entry goes only to the section for its own lane.
        val confirm = feed.entries.filter { it.lane == LegacyReviewFeed.Lane.CONFIRM }
        if (confirm.isNotEmpty()) {
            MelreDorSectionTitle(stringResource(R.string.review_centre_waiting_on_you))
            MelreDorBlockColumn { ConfirmSection(confirm, onOpenRoute, busy, assetsRepository, scope, notice, viewModel, documentsRepository) }
        }
        val maintain = feed.entries.filter { it.lane == LegacyReviewFeed.Lane.MAINTAIN }
        if (maintain.isNotEmpty()) {
            MelreDorSectionTitle(stringResource(R.string.review_centre_maintain_section))
            MelreDorBlockColumn { MaintainSection(maintain, onOpenRoute, busy) }
        }
        if (feed.decidedAccessRequests.isNotEmpty()) {
            MelreDorSectionTitle(stringResource(R.string.review_centre_decided_section))
            MelreDorBlockColumn { DecidedSection(feed, onOpenRoute, busy) }
        }
        if (feed.uncoveredFamilies.isNotEmpty()) {
            MelreDorSectionTitle(stringResource(R.string.review_centre_uncovered_section))
            MelreDorBlockColumn { UncoveredBanner(feed) }
        }
        // These two sections render whenever a feed is shown, whatever the lanes hold, and fetch
        // their data themselves.
        EstateRecordsSection(legacyRepository, dek)
        AiAssistantPanel(aiAssistantRepository, feed)
    }
}

/**
 * Loads the conflict report and the duplicate groups, then shows them as banners and merge cards.
 * Each report is null while loading, then holds an ApiResult. Merge state and the merge notice are
 * shared with the duplicate cards, which can bump reloadCount.
 */
@Composable
private fun EstateRecordsSection(
    repository: LegacyObjectRepository,
    dek: ByteArray?,
) {
    val scope = rememberCoroutineScope()
    // Key of the load effect below; any change cancels a load in progress and starts a new one.
    val reloadCount = remember { mutableStateOf(0) }
    val conflicts = remember { mutableStateOf<ApiResult<LegacyConflictReport>?>(null) }
    val duplicates = remember { mutableStateOf<ApiResult<List<LegacyDuplicateGroupResponse>>?>(null) }
    // Shared by every duplicate card and handed to each one.
    val merging = remember { mutableStateOf(false) }
    val mergeNotice = remember { mutableStateOf<String?>(null) }
    // Bumping the counter (retry, merge) reloads both reports.
    LaunchedEffect(reloadCount.value) {
        // Clearing both results first makes conflicts show the checking note and hides the
        // duplicates until fresh data arrives.
        conflicts.value = null
        duplicates.value = null
        // The loads run one after the other, so duplicates are fetched only once the conflicts
        // call has returned.
        withContext(Dispatchers.IO) { estateRecordsLoadConflicts(repository, conflicts) }
        withContext(Dispatchers.IO) { estateRecordsLoadDuplicates(repository, duplicates) }
    }
    MelreDorSectionTitle(stringResource(R.string.estate_records_title))
    MelreDorBlockColumn {
        MelreDorNote(stringResource(R.string.estate_records_intro), tone = MelreDorTone.Gray)
        mergeNotice.value?.let { MelreDorBanner(title = it, tone = MelreDorTone.Blue, icon = MelreDorIcon.CHECK) }
        // null means loading, Failure offers a retry that bumps reloadCount, and Success shows the
        // report.
        when (val result = conflicts.value) {
            null -> MelreDorNote(stringResource(R.string.estate_records_checking))
            is ApiResult.Failure ->
                MelreDorBanner(
                    title = stringResource(R.string.estate_records_conflicts_unavailable),
                    body = result.message,
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.ALERT,
                    actionLabel = stringResource(R.string.action_retry),
                    onAction = remember { { estateRecordsRetry(reloadCount) } },
                )

            is ApiResult.Success -> {
                val report = result.value
                // The truncation warning is shown above whatever conflicts did arrive, not in
                // their place.
                if (report.truncated) {
                    MelreDorBanner(
                        title = stringResource(R.string.estate_records_truncated_title),
                        body = stringResource(R.string.estate_records_truncated_body),
                        tone = MelreDorTone.Orange,
                        icon = MelreDorIcon.ALERT,
                    )
                }
                if (report.conflicts.isEmpty()) {
                    MelreDorNote(stringResource(R.string.estate_records_no_conflicts))
                } else {
                    // The title is the detail when it is non-blank, otherwise the code, otherwise
                    // a fallback string. The code becomes the body only when the detail is used as
                    // title, so detail "x" with code "C1" gives title x and body C1, while a blank
                    // detail with code "C1" gives title C1 and no body.
                    report.conflicts.forEach { conflict ->
                        MelreDorBanner(
                            title = conflict.detail?.takeIf(String::isNotBlank) ?: conflict.code ?: stringResource(R.string.estate_records_conflict_untitled),
                            body = conflict.code?.takeIf { conflict.detail?.isNotBlank() == true },
                            tone = if (conflict.severity == "CRITICAL") MelreDorTone.Red else MelreDorTone.Orange,
                            icon = MelreDorIcon.ALERT,
                        )
                    }
                }
            }
        }
        when (val result = duplicates.value) {
            // Nothing is shown while duplicates load, so the conflicts note is the only loading
            // indicator.
            null -> Unit
            is ApiResult.Failure ->
                MelreDorBanner(
                    title = stringResource(R.string.estate_records_duplicates_unavailable),
                    body = result.message,
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.ALERT,
                    actionLabel = stringResource(R.string.action_retry),
                    onAction = remember { { estateRecordsRefresh(reloadCount) } },
                )

            is ApiResult.Success -> {
                // Groups with fewer than two objects are skipped, so drop(1).first() always finds
                // a second object. When a group holds three or more objects, only the first two
                // reach EstateRecordsDuplicateContent.
                result.value.filter { it.objects.size > 1 }.forEach { group ->
                    val primary = group.objects.first()
                    val duplicate = group.objects.drop(1).first()
                    MelreDorBlockCard {
                        EstateRecordsDuplicateContent(group, primary, dek, merging, scope, repository, duplicate, mergeNotice, reloadCount)
                    }
                }
            }
        }
    }
}

/**
 * Card for one feed entry. The chip, the colour of the advice line and the text all depend on
 * severity, and caller-supplied actions come before the optional open button.
 */
@Composable
internal fun ReviewEntryCard(
    entry: LegacyReviewFeed.Entry,
    enabled: Boolean,
    onOpenRoute: (String) -> Unit,
    onResolve: (() -> Unit)?,
    actions: @Composable () -> Unit,
) {
    // Remembered per callback and route, so recomposition reuses the same click lambda.
    val routeAction = entry.route?.let { route -> remember(onOpenRoute, route) { { onOpenRoute(route) } } }
    // An entry with an objectId always uses onResolve, even if it also has a route. If
    // onResolve is null, no open button is shown for it.
    val openAction = if (entry.objectId != null) onResolve else routeAction
    // Any severity other than CRITICAL gets the orange "soon" treatment.
    val critical = entry.severity == LegacyReviewCentre.Severity.CRITICAL

    MelreDorBlockCard {
        Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            MelreDorStatusChip(
                label = stringResource(if (critical) R.string.review_centre_urgent else R.string.review_centre_soon),
                tone = if (critical) MelreDorTone.Red else MelreDorTone.Orange,
            )
            Spacer(Modifier.height(MelreDorSpace.s))
            Text(
                text = entry.title,
                color = MelreDorPalette.ink,
                style = MaterialTheme.typography.titleSmall,
            )
            Spacer(Modifier.height(MelreDorSpace.xxs))
            Text(entry.subtitle, color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
            Spacer(Modifier.height(MelreDorSpace.s))
            Text(
                text = entry.advice,
                color = if (critical) MelreDorTone.Red.text else MelreDorPalette.text,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Blank quoted reasons and provenance lines are skipped together with their spacers.
            entry.quotedReason?.takeIf(String::isNotBlank)?.let {
                Spacer(Modifier.height(MelreDorSpace.s))
                Text(it, color = MelreDorPalette.ink, style = MaterialTheme.typography.bodyMedium)
            }
            entry.provenance?.takeIf(String::isNotBlank)?.let {
                Spacer(Modifier.height(MelreDorSpace.s))
                Text(it, color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
            }
            Spacer(Modifier.height(MelreDorSpace.m))
            actions()
            openAction?.let {
                Spacer(Modifier.height(MelreDorSpace.s))
                // enabled is the caller's flag, so the open button is disabled while a shared
                // action is running.
                MelreDorButton(
                    label = stringResource(R.string.review_centre_open),
                    onClick = it,
                    variant = MelreDorButtonVariant.Ghost,
                    enabled = enabled,
                )
            }
        }
    }
}

/**
 * Checks once whether the assistant is available, then either shows a status banner or, when
 * enabled, a privacy note, the question field and an ask button. Question, answer and asking state
 * live here and are passed to askAssistant.
 */
@Composable
private fun AiAssistantPanel(
    repository: AiAssistantRepository,
    feed: LegacyReviewFeed.Feed,
) {
    val availability = remember { mutableStateOf<AssistantAvailability>(AssistantAvailability.Checking) }
    val question = remember { mutableStateOf("") }
    val answer = remember { mutableStateOf<String?>(null) }
    val asking = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so it runs only when the panel enters composition; a failed check stays in
    // Unknown while the panel remains in composition.
    LaunchedEffect(Unit) {
        availability.value = when (val result = withContext(Dispatchers.IO) { repository.availability() }) {
            is ApiResult.Success -> if (result.value.available) AssistantAvailability.Enabled else AssistantAvailability.Disabled
            is ApiResult.Failure -> AssistantAvailability.Unknown(result.message)
        }
    }

    MelreDorSectionTitle(stringResource(R.string.review_centre_assistant_section))
    MelreDorBlockColumn {
        when (val current = availability.value) {
            AssistantAvailability.Checking ->
                MelreDorBanner(stringResource(R.string.state_loading), tone = MelreDorTone.Gray, icon = MelreDorIcon.CLOCK)

            // Disabled comes only from a successful check that reports the assistant as
            // unavailable.
            AssistantAvailability.Disabled ->
                MelreDorBanner(stringResource(R.string.review_centre_assistant_disabled), tone = MelreDorTone.Gray, icon = MelreDorIcon.SPARKLE)

            is AssistantAvailability.Unknown ->
                MelreDorBanner(
                    title = stringResource(R.string.review_centre_assistant_unknown),
                    body = current.message,
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.ALERT,
                )

            AssistantAvailability.Enabled -> {
                MelreDorNote(stringResource(R.string.review_centre_assistant_privacy_body), title = stringResource(R.string.review_centre_assistant_privacy_title), tone = MelreDorTone.Blue)
                MelreDorBlockCard { AssistantQuestionInput(question, answer) }
                // Disabled while a request is in flight or the question is blank or whitespace
                // only.
                MelreDorButton(
                    label = stringResource(R.string.review_centre_assistant_ask),
                    onClick = { askAssistant(scope, asking, answer, feed, question, repository) },
                    enabled = !asking.value && question.value.isNotBlank(),
                    loading = asking.value,
                )
            }
        }
    }
}

/**
 * The question field, with the last answer (or failure text) shown under it once one arrives.
 */
@Composable
private fun AssistantQuestionInput(
    question: MutableState<String>,
    answer: MutableState<String?>,
) {
    Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
        MelreDorTextField(
            value = question.value,
            onValueChange = { question.value = it },
            label = stringResource(R.string.ai_assistant_question_label),
            helper = stringResource(R.string.ai_assistant_question_helper),
            singleLine = false,
        )
        answer.value?.let {
            Spacer(Modifier.height(MelreDorSpace.s))
            Text(it, color = MelreDorPalette.ink, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * Sends the question with the feed's advice lines as gaps (at most [GAP_LIMIT], each cut to
 * [GAP_LENGTH_LIMIT] characters). The answer, or the failure message, replaces the last answer.
 */
private fun askAssistant(
    scope: CoroutineScope,
    asking: MutableState<Boolean>,
    answer: MutableState<String?>,
    feed: LegacyReviewFeed.Feed,
    question: MutableState<String>,
    repository: AiAssistantRepository,
) {
    // Second guard behind the disabled button, so two quick clicks still send a single request.
    if (asking.value) return
    asking.value = true
    // Built when the click happens, so later edits to the question do not change a request already
    // sent.
    val request =
        AiAssistantRequest(
            question = question.value.trim(),
            context = AiReadinessContext(gaps = feed.entries.take(GAP_LIMIT).map { it.advice.take(GAP_LENGTH_LIMIT) }),
        )
    scope.launch {
        val result = withContext(Dispatchers.IO) { repository.ask(request) }
        // Cleared before the answer is set, on success and on failure alike; the question stays in
        // the field.
        asking.value = false
        answer.value =
            when (result) {
                is ApiResult.Success -> result.value.answer
                is ApiResult.Failure -> result.message
            }
    }
}

/**
 * Starts one feed reload on the IO dispatcher unless another reload or act is running, in which
 * case the call is dropped rather than queued.
 */
internal fun reload(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    viewModel: LegacyReviewFeedViewModel,
) {
    if (busy.value) return
    busy.value = true
    // The job runs in the caller's scope, so it is cancelled together with that scope.
    scope.launch {
        try {
            withContext(Dispatchers.IO) { reloadLegacyReviewFeed(viewModel) }
        } finally {
            // In finally, so busy is cleared even when the reload throws or is cancelled, which
            // keeps later actions from being blocked.
            busy.value = false
        }
    }
}

/**
 * Runs one mutation on the IO dispatcher and reports its outcome in notice: message on success,
 * the failure text otherwise. On success the feed reloads.
 */
internal fun act(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    notice: MutableState<String?>,
    viewModel: LegacyReviewFeedViewModel,
    message: String,
    call: () -> ApiResult<*>,
) {
    // While a reload or another act is running, the call is ignored and no notice is set.
    if (busy.value) return
    busy.value = true
    scope.launch {
        // The whole call runs off the main thread; busy stays true until the result is in.
        val result = withContext(Dispatchers.IO) { awaitCall(call) }
        notice.value =
            when (result) {
                is ApiResult.Success -> message
                is ApiResult.Failure -> result.message
            }
        // Must be cleared before reload, because reload returns at once while busy is true and the
        // feed would not refresh.
        busy.value = false
        // A failed call keeps the current feed and only shows the failure message.
        if (result is ApiResult.Success) reload(scope, busy, viewModel)
    }
}

private const val DOCUMENT_ENTRY_PREFIX = "document:"
