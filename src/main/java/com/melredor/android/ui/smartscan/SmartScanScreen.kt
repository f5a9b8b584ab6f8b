/*
 * Runs the Smart Scan flow in Compose. SmartScanScreen maps each view-model state onto the
 * scaffold's loading, denied, error or content mode, and keeps the picked pages, the reading flag
 * and the skipped-page notice in its own composable state. The system photo picker returns up to
 * four URIs, which readPages turns into base64 media on the IO dispatcher, re-encoding types the
 * limits reject as JPEG. The view model writes every screen state back through its onStateChange
 * callback. In review, FieldRow marks low-confidence values and FilingSection loads documents and
 * types, then seeds the suggested tags once.
 */
package com.melredor.android.ui.smartscan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.documents.DocumentTypeDef
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.smartscan.SmartScanFiling
import com.melredor.android.feature.smartscan.SmartScanField
import com.melredor.android.feature.smartscan.SmartScanLimits
import com.melredor.android.feature.smartscan.SmartScanMedia
import com.melredor.android.feature.smartscan.SmartScanRepository
import com.melredor.android.feature.smartscan.SmartScanResult
import com.melredor.android.feature.smartscan.SmartScanState
import com.melredor.android.feature.smartscan.SmartScanViewModel
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorChoiceCard
import com.melredor.android.ui.design.MelreDorChoiceEntry
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSkeletonList
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Smart Scan: consent, availability check, picking up to four pages, review of what was read,
 * and filing the result into a document.
 */
@Composable
fun SmartScanScreen(
    repository: SmartScanRepository,
    documentsRepository: DocumentsRepository,
    onBack: () -> Unit,
) {
    // Captured once here so the picker callback can read content URIs and format strings after the
    // composable has returned.
    val context = LocalContext.current

    // UI state lives in this composable.
    var state: SmartScanState by remember { mutableStateOf<SmartScanState>(SmartScanState.Checking) }
    // Kept as a MutableState holder, not only a delegate, so the same holder can be handed to
    // startOver and ExtractAction and they write the list the UI reads.
    val pagesState = remember { mutableStateOf<List<SmartScanMedia>>(emptyList()) }
    var pages by pagesState
    // True while picked URIs are read off the main thread; PagePicker shows a skeleton and
    // disables the scan button during that time.
    var readingPages by remember { mutableStateOf(false) }
    // Holds the localized skipped-page message, or null when every picked page was read; it is
    // shared with startOver through the holder for the same reason as pagesState.
    val pageNoticeState = remember { mutableStateOf<String?>(null) }
    var pageNotice by pageNoticeState

    // Remembered so one view model lives for as long as this screen is in composition. Its
    // onStateChange lambda writes the local state variable, so every transition it reports
    // triggers recomposition. Availability and extraction calls go straight to the repository.
    val viewModel = remember {
        SmartScanViewModel(
            loadAvailability = { repository.availability() },
            runExtraction = { request -> repository.extract(request) },
            onStateChange = { state = it },
        )
    }

    // Clears the chosen pages and any notice, then returns the view model to its start.
    fun startOver() = startOver(viewModel, pagesState, pageNoticeState)

    // Tied to this composition, so picker reads and retries launched from callbacks are cancelled
    // when the screen leaves.
    val scope = rememberCoroutineScope()

    // Multi-image picker, max four.
    val picker = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(4)
    ) { uris ->
        scope.launch {
            // Both the reading flag and the old notice are set before the IO hop, so the user sees
            // progress and no stale warning while pages are read.
            readingPages = true
            pageNotice = null
            // readPages does blocking content-resolver reads and bitmap work, so it runs on the IO
            // dispatcher. The assignments after it resume on the composition scope's dispatcher.
            val read = withContext(Dispatchers.IO) { readPages(context, uris) }
            // Each pick replaces the whole list; it never appends. An empty URI list, as from a
            // cancelled picker, clears the pages.
            pages = read.pages
            // Zero rejects shows no banner and one reject has its own string; any larger count
            // goes into the plural message. For example, four picked pages with two unreadable
            // ones gives two pages and a notice carrying the count 2.
            pageNotice = when (read.rejected) {
                0 -> null
                1 -> context.getString(com.melredor.android.R.string.smart_scan_one_page_skipped_message)
                else -> context.getString(
                    com.melredor.android.R.string.smart_scan_pages_skipped_message,
                    read.rejected,
                )
            }
            // Cleared only after pages and notice are set, so the scan button never becomes
            // enabled with an outdated page count.
            readingPages = false
        }
    }

    // Fetch availability once when the screen appears.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { viewModel.checkAvailability() } }

    // A local copy lets the when below smart-cast to Error and read message and retryable.
    val currentState = state
    MelreDorScreenScaffold(
        title = stringResource(com.melredor.android.R.string.smart_scan_title),
        eyebrow = stringResource(com.melredor.android.R.string.smart_scan_eyebrow),
        state = when (currentState) {
            // Checking and Scanning both show the scaffold's loading state; the content lambda
            // renders nothing for them.
            SmartScanState.Checking, is SmartScanState.Scanning -> MelreDorScreenState.Loading
            is SmartScanState.Unavailable -> MelreDorScreenState.Denied(
                title = stringResource(com.melredor.android.R.string.smart_scan_unavailable_title),
                body = stringResource(com.melredor.android.R.string.smart_scan_unavailable_body),
            )
            is SmartScanState.Error -> MelreDorScreenState.Error(
                title = stringResource(com.melredor.android.R.string.smart_scan_error_title),
                body = currentState.message,
                retryLabel = stringResource(
                    if (currentState.retryable) com.melredor.android.R.string.action_try_again
                    else com.melredor.android.R.string.smart_scan_start_over,
                ),
            )
            else -> MelreDorScreenState.Content
        },
        onRetry = {
            val live = state
            if (live is SmartScanState.Error && live.retryable) {
                // Only a retryable error repeats the availability check, on the IO dispatcher as
                // on first entry. The state is read when the button is tapped, not from the
                // composed snapshot.
                scope.launch { withContext(Dispatchers.IO) { viewModel.checkAvailability() } }
            } else {
                // A non-retryable error is labelled start over and clears pages and notice before
                // resetting the view model.
                startOver()
            }
        },
    ) {
        // Reads state again so the destructured Review value is smart-cast for ReviewBody.
        when (val live = state) {
            is SmartScanState.RateLimited -> MelreDorBlockColumn {
                // A rate-limited scan gets a note and a start-over button instead of a retry.
                MelreDorNote(
                    title = stringResource(com.melredor.android.R.string.smart_scan_rate_limited_title),
                    body = stringResource(com.melredor.android.R.string.smart_scan_rate_limited_body),
                    tone = MelreDorTone.Orange,
                )
                // Starting over is the only way out of this state in the body.
                MelreDorButton(
                    label = stringResource(com.melredor.android.R.string.smart_scan_start_over),
                    onClick = { startOver() },
                )
            }
            is SmartScanState.ConsentRequired -> ConsentGate(onAgree = { viewModel.acknowledgeConsent() })
            is SmartScanState.Ready -> PagePicker(
                pageCount = pages.size,
                reading = readingPages,
                notice = pageNotice,
                onPick = { picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                onScan = ExtractAction(scope, viewModel, pagesState),
            )
            is SmartScanState.Review -> ReviewBody(
                review = live,
                documentsRepository = documentsRepository,
                repository = repository,
                onScanAnother = { startOver() },
                onDone = onBack,
            )
            else -> Unit // Checking/Scanning/Unavailable/Error render via the scaffold.
        }
    }
}

// ── Consent gate ──────────────────────────────────────────────────────────────

@Composable
private fun ConsentGate(onAgree: () -> Unit) {
    // Shown until the user agrees; the agree button only calls the view model, which then reports
    // the next state through onStateChange.
    MelreDorBlockColumn {
        MelreDorNote(
            title = stringResource(com.melredor.android.R.string.smart_scan_consent_title),
            body = stringResource(com.melredor.android.R.string.smart_scan_consent_body),
            tone = MelreDorTone.Orange,
        )
        // The five consent points are resolved from string resources in this order and each
        // becomes one row.
        val points = listOf(
            stringResource(com.melredor.android.R.string.smart_scan_consent_point_1),
            stringResource(com.melredor.android.R.string.smart_scan_consent_point_2),
            stringResource(com.melredor.android.R.string.smart_scan_consent_point_3),
            stringResource(com.melredor.android.R.string.smart_scan_consent_point_4),
            stringResource(com.melredor.android.R.string.smart_scan_consent_point_5),
        )
        // Every point uses the same shield icon and blue tone.
        val rows = points.map {
            MelreDorRowItem(title = it, icon = MelreDorIcon.SHIELD, tone = MelreDorTone.Blue)
        }
        MelreDorRowsCard(items = rows)
        MelreDorButton(
            label = stringResource(com.melredor.android.R.string.smart_scan_consent_agree),
            onClick = onAgree,
        )
    }
}

// ── Page picker ───────────────────────────────────────────────────────────────

@Composable
private fun PagePicker(
    pageCount: Int,
    reading: Boolean,
    notice: String?,
    onPick: () -> Unit,
    onScan: () -> Unit,
) {
    // Stateless; the page count, reading flag and notice come from SmartScanScreen and the two
    // actions go back to it.
    MelreDorBlockColumn {
        // With zero pages the title shows the no-pages string; otherwise the count, for example 3,
        // is formatted into the chosen-pages string.
        val chosenLabel =
            if (pageCount == 0) stringResource(com.melredor.android.R.string.smart_scan_no_pages)
            else stringResource(com.melredor.android.R.string.smart_scan_pages_chosen, pageCount)
        // The pick body is formatted with the same limit of four passed to the picker contract and
        // to readPages.
        MelreDorNote(
            body = stringResource(
                com.melredor.android.R.string.smart_scan_pick_body,
                4,
            ),
            title = chosenLabel,
        )
        // One skeleton row stands in while the picked pages are read.
        if (reading) {
            MelreDorSkeletonList(count = 1)
        }
        // The notice is only set when at least one picked page was rejected.
        if (notice != null) {
            MelreDorBanner(
                title = notice,
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            )
        }
        // The label switches to choose-different once any page is picked, since a new pick
        // replaces the current set.
        MelreDorButton(
            label = stringResource(
                if (pageCount == 0) com.melredor.android.R.string.smart_scan_choose_pages
                else com.melredor.android.R.string.smart_scan_choose_different_pages,
            ),
            onClick = onPick,
            variant = MelreDorButtonVariant.Secondary,
        )
        // Scanning needs at least one page and no read in flight, so it never starts with a
        // half-updated list.
        MelreDorButton(
            label = stringResource(com.melredor.android.R.string.smart_scan_scan_action),
            onClick = onScan,
            enabled = pageCount > 0 && !reading,
        )
    }
}

// ── Review + filing ───────────────────────────────────────────────────────────

@Composable
private fun ReviewBody(
    review: SmartScanState.Review,
    documentsRepository: DocumentsRepository,
    repository: SmartScanRepository,
    onScanAnother: () -> Unit,
    onDone: () -> Unit,
) {
    // Heading block: the document type from the result, or a fallback string when the result has
    // none.
    MelreDorBlockColumn {
        val docTypeFallback = review.result.docType
            ?: stringResource(com.melredor.android.R.string.smart_scan_document_fallback)
        MelreDorNote(
            body = stringResource(com.melredor.android.R.string.smart_scan_review_body),
            title = docTypeFallback,
            tone = MelreDorTone.Blue,
        )
        // The banner appears only when the review reports at least one low-confidence field, and
        // carries that count.
        if (review.lowConfidenceCount > 0) {
            MelreDorBanner(
                title = stringResource(
                    com.melredor.android.R.string.smart_scan_low_confidence_title,
                    review.lowConfidenceCount,
                ),
                body = stringResource(com.melredor.android.R.string.smart_scan_low_confidence_body),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            )
        }
    }

    MelreDorSectionTitle(title = stringResource(com.melredor.android.R.string.smart_scan_read_section))

    MelreDorBlockColumn {
        // An empty field list gets a nothing-found note instead of an empty card.
        if (review.orderedFields.isEmpty()) {
            MelreDorNote(
                title = stringResource(com.melredor.android.R.string.smart_scan_nothing_found_title),
                body = stringResource(com.melredor.android.R.string.smart_scan_nothing_found_body),
                tone = MelreDorTone.Orange,
            )
        } else {
            MelreDorBlockCard {
                Column(Modifier.padding(MelreDorSpace.md), verticalArrangement = Arrangement.spacedBy(MelreDorSpace.s)) {
                    // Fields are shown in the order the review gives them; each key and field pair
                    // becomes one FieldRow.
                    for ((key, field) in review.orderedFields) {
                        FieldRow(key, field)
                    }
                }
            }
        }
        // Each suggestion from the result is shown as its own plain note, whether or not any
        // fields were found.
        for (s in review.result.suggestions) {
            MelreDorNote(body = s)
        }
    }

    // Filing gets the raw result; document loading, tag state and saving all live inside
    // FilingSection.
    FilingSection(
        result = review.result,
        documentsRepository = documentsRepository,
        repository = repository,
    )

    MelreDorBlockColumn {
        // Done leaves the screen through onBack; scan another restarts the flow on this screen.
        MelreDorButton(
            label = stringResource(com.melredor.android.R.string.action_done),
            onClick = onDone,
        )
        MelreDorButton(
            label = stringResource(com.melredor.android.R.string.smart_scan_scan_another),
            onClick = onScanAnother,
            variant = MelreDorButtonVariant.Secondary,
        )
    }
}

/**
 * Shows one extracted field as label and value. Values with confidence below 0.75 get an alert
 * icon, orange text and a spoken description. For example, 0.74 is flagged and 0.75 is not.
 */
@Composable
internal fun FieldRow(key: String, field: SmartScanField) {
    val uncertain = field.confidence < 0.75
    // A null value is shown as a dash, and the dash is also what the spoken description reads out.
    val displayValue = field.value ?: "—"
    // Resolved on every call, but only attached to the semantics when the value is uncertain.
    val a11y = stringResource(
        com.melredor.android.R.string.smart_scan_unsure_value_description,
        displayValue,
    )

    Row(verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
        // Display label: underscores → spaces, first letter capitalised.
        val prettyLabel = key.replace('_', ' ').replaceFirstChar { c -> c.uppercase() }
        // The label takes the row's remaining width through weight, so long values push it to
        // wrap, not off screen.
        Text(
            text = prettyLabel,
            style = MaterialTheme.typography.bodySmall,
            color = MelreDorPalette.muted,
            modifier = Modifier.weight(1f),
        )
        Spacer(Modifier.width(MelreDorSpace.m))
        Row(
            verticalAlignment = Alignment.CenterVertically,
            // When the value is uncertain, announce it as such rather than only the value.
            modifier = if (uncertain) Modifier.semantics { contentDescription = a11y } else Modifier,
        ) {
            if (uncertain) {
                MelreDorIconView(
                    icon = MelreDorIcon.ALERT,
                    contentDescription = null,
                    size = 16.dp,
                    tint = MelreDorTone.Orange.icon,
                    strokeWidth = 2f,
                )
                Spacer(Modifier.width(MelreDorSpace.xs))
            }
            Text(
                text = displayValue,
                style = MaterialTheme.typography.titleSmall,
                color = if (uncertain) MelreDorTone.Orange.text else MelreDorPalette.ink,
            )
        }
    }
}

/**
 * The filing assistant the scan feeds: pick a document, keep or add tags, choose a reminder,
 * then save. Nothing is saved until the user taps save.
 */
@Composable
private fun FilingSection(
    result: SmartScanResult,
    documentsRepository: DocumentsRepository,
    repository: SmartScanRepository,
) {
    // Save and retry launches use this section's own scope, which is cancelled when the review
    // leaves composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // Null means loading. Otherwise it holds the last list result, success or failure, and drives
    // the skeleton, error banner or picker below.
    var documents: ApiResult<List<DocumentSummary>>? by remember { mutableStateOf(null) }
    var types by remember { mutableStateOf<List<DocumentTypeDef>>(emptyList()) }
    // Selection, candidate tags, kept tags, new-tag text, reminder, saving flag and save status
    // are held as MutableState holders. The action objects below take these holders and change
    // them outside composition.
    val selectedIdState = remember { mutableStateOf<String?>(null) }
    val selectedId by selectedIdState
    val candidateTagsState = remember { mutableStateOf<List<String>>(emptyList()) }
    var candidateTags by candidateTagsState
    val keptTagsState = remember { mutableStateOf<Set<String>>(emptySet()) }
    var keptTags by keptTagsState
    // Guards tag seeding so a later reload of documents does not overwrite tags the user already
    // kept, removed or added.
    var seededTags by remember { mutableStateOf(false) }
    val newTagState = remember { mutableStateOf("") }
    val newTagText by newTagState
    // The reminder starts switched on.
    val remindState = remember { mutableStateOf(true) }
    var remindEnabled by remindState
    val savingState = remember { mutableStateOf(false) }
    val saving by savingState
    val saveStatusState = remember { mutableStateOf<String?>(null) }
    val saveStatus by saveStatusState

    // The type definition whose id equals the scanned doc type. It is null while types are
    // unloaded, after a failed types load, or when no id matches.
    val docType = types.firstOrNull { it.id == result.docType }

    // Remembered, so the master key is fetched once when this section enters composition. A null
    // key shows the vault-locked note and is passed to the save action as null.
    val dek: ByteArray? = remember { VaultMasterKeyProvider.masterKey() }

    /** Fetch the document types and the document list. */
    suspend fun loadDocuments() {
        // Resetting to null first puts the skeleton back on retry, not the old failure banner.
        documents = null
        val loadedTypes = withContext(Dispatchers.IO) { documentsRepository.listTypes() }
        // A failed types load leaves the previous types in place and does not stop the document
        // list from loading.
        if (loadedTypes is ApiResult.Success) {
            types = loadedTypes.value
        }
        // Types are assigned before documents, so the seeding effect keyed on documents sees the
        // loaded types whenever that load succeeded.
        documents = withContext(Dispatchers.IO) { documentsRepository.listDocuments() }
    }

    // Loads once when the section first appears; later loads happen only from the retry action.
    LaunchedEffect(Unit) { loadDocuments() }

    // Seed the suggested tags once, after the first document load.
    LaunchedEffect(documents) {
        // Seeding waits for the first non-null documents result, success or failure. Every
        // suggested tag starts as kept, so the user unticks the ones they don't want.
        if (documents != null && !seededTags) {
            val suggested = SmartScanFiling.suggestTags(result = result, typeDef = docType)
            candidateTags = suggested
            keptTags = suggested.toSet()
            seededTags = true
        }
    }

    MelreDorSectionTitle(title = stringResource(com.melredor.android.R.string.smart_scan_filing_section))

    MelreDorBlockColumn {
        MelreDorNote(body = stringResource(com.melredor.android.R.string.smart_scan_filing_body))

        // Null shows three skeleton rows and a failure shows a banner with retry. Offline failures
        // get their own title, body and icon; other failures show the server message.
        when (val doc = documents) {
            null -> MelreDorSkeletonList(count = 3)
            is ApiResult.Failure -> MelreDorBanner(
                title = stringResource(
                    if (doc.category == ErrorCategory.Offline) com.melredor.android.R.string.smart_scan_offline_title
                    else com.melredor.android.R.string.smart_scan_list_failed_title,
                ),
                body = if (doc.category == ErrorCategory.Offline)
                    stringResource(com.melredor.android.R.string.smart_scan_offline_body)
                else doc.message,
                tone = MelreDorTone.Orange,
                icon = if (doc.category == ErrorCategory.Offline) MelreDorIcon.WIFI_OFF
                else MelreDorIcon.ALERT,
                actionLabel = stringResource(com.melredor.android.R.string.action_try_again),
                onAction = { scope.launch { loadDocuments() } },
            )
            is ApiResult.Success -> {
                // With no documents to file into, only a note is shown, with no selector, tags or
                // save.
                if (doc.value.isEmpty()) {
                    MelreDorNote(
                        title = stringResource(com.melredor.android.R.string.smart_scan_no_documents_title),
                        body = stringResource(com.melredor.android.R.string.smart_scan_no_documents_body),
                        tone = MelreDorTone.Orange,
                    )
                } else {
                    // Likely duplicates are shown before the document picker.
                    val duplicates = SmartScanFiling.likelyDuplicates(result, doc.value)
                    // Titles of the likely duplicates are joined with commas into one banner.
                    if (duplicates.isNotEmpty()) {
                        MelreDorBanner(
                            title = stringResource(com.melredor.android.R.string.smart_scan_duplicate_title),
                            body = stringResource(
                                com.melredor.android.R.string.smart_scan_duplicate_body,
                                duplicates.joinToString(", ") { it.title },
                            ),
                            tone = MelreDorTone.Orange,
                            icon = MelreDorIcon.ALERT,
                        )
                    }

                    // Document selector.
                    val docChoices = doc.value.map { MelreDorChoiceEntry(title = it.title) }
                    // indexOfFirst gives -1 when nothing is selected yet or the chosen id is no
                    // longer in the list.
                    val selectedIndex = doc.value.indexOfFirst { it.documentId == selectedId }
                    MelreDorChoiceCard(
                        entries = docChoices,
                        selectedIndex = selectedIndex,
                        onSelect = SelectDocumentAt(doc, selectedIdState),
                        title = stringResource(com.melredor.android.R.string.smart_scan_which_document),
                    )

                    // The candidates and kept set come from seeding and user edits; the vault flag
                    // only switches the note under the tag editor.
                    TagEditor(
                        candidates = candidateTags,
                        kept = keptTags,
                        onToggle = ToggleKeptTag(keptTagsState),
                        newTag = newTagText,
                        onNewTagChange = UpdateNewTag(newTagState),
                        onAddTag = AddCandidateTag(candidateTagsState, newTagState, keptTagsState),
                        vaultUnlocked = dek != null,
                    )

                    // Reminder toggle, only when a reminder policy applies.
                    if (SmartScanFiling.reminderPolicy(result, docType) != null) {
                        // The expiry date from the result is formatted into the card title, with
                        // an empty argument when the result has none.
                        val expiry = stringResource(
                            com.melredor.android.R.string.smart_scan_expires,
                            result.expiryDate ?: "",
                        )
                        MelreDorToggleCard(
                            entries = listOf(
                                MelreDorToggleEntry(
                                    title = stringResource(com.melredor.android.R.string.smart_scan_remind_title),
                                    subtitle = stringResource(com.melredor.android.R.string.smart_scan_remind_body),
                                    checked = remindEnabled,
                                    onCheckedChange = { remindEnabled = it },
                                ),
                            ),
                            title = expiry,
                        )
                    }

                    // Save is enabled only when a document is chosen and no save is running. The
                    // action object receives every holder and dependency it reads or writes.
                    MelreDorButton(
                        label = stringResource(com.melredor.android.R.string.smart_scan_save),
                        onClick = FilingSaveAction(
                            scope, selectedIdState, savingState, saveStatusState, context, dek,
                            documentsRepository, result, docType, keptTagsState, remindState, repository,
                        ),
                        enabled = selectedId != null && !saving,
                        loading = saving,
                    )
                    // The status is shown only after the save action has set one.
                    saveStatus?.let { status ->
                        MelreDorNote(body = status)
                    }
                }
            }
            else -> Unit
        }
    }
}

// Tag panel: suggested tags as toggles plus a free-text field to add one.
@Composable
private fun TagEditor(
    candidates: List<String>,
    kept: Set<String>,
    onToggle: (String) -> Unit,
    newTag: String,
    onNewTagChange: (String) -> Unit,
    onAddTag: () -> Unit,
    vaultUnlocked: Boolean,
) {
    // Each candidate is one toggle whose checked state is membership in the kept set. With no
    // candidates, an empty-tags note is shown instead.
    if (candidates.isNotEmpty()) {
        val suggestedTitle = stringResource(com.melredor.android.R.string.smart_scan_tags_suggested_title)
        val chipItems = candidates.map { tag ->
            MelreDorToggleEntry(
                title = tag,
                checked = kept.contains(tag),
                onCheckedChange = { onToggle(tag) },
            )
        }
        MelreDorToggleCard(entries = chipItems, title = suggestedTitle)
    } else {
        val emptyTitle = stringResource(com.melredor.android.R.string.smart_scan_tags_title)
        MelreDorNote(
            title = emptyTitle,
            body = stringResource(com.melredor.android.R.string.smart_scan_tags_empty_body),
        )
    }

    MelreDorField(
        value = newTag,
        onValueChange = onNewTagChange,
        label = stringResource(com.melredor.android.R.string.smart_scan_add_tag_label),
    )
    // Blank or whitespace-only text keeps the add button disabled.
    MelreDorButton(
        label = stringResource(com.melredor.android.R.string.smart_scan_add_tag_action),
        onClick = onAddTag,
        variant = MelreDorButtonVariant.Secondary,
        enabled = newTag.isNotBlank(),
    )
    // Blue encrypted note when a vault key exists, orange locked note when it is null.
    MelreDorNote(
        body = stringResource(
            if (vaultUnlocked) com.melredor.android.R.string.smart_scan_tags_encrypted
            else com.melredor.android.R.string.smart_scan_vault_locked,
        ),
        tone = if (vaultUnlocked) MelreDorTone.Blue else MelreDorTone.Orange,
    )
}

// ── Helpers ───────────────────────────────────────────────────────────────────

/**
 * Reads each picked page from the system picker, base64s the bytes, and collapses
 * any failures to a single count for the caller's banner.
 */
internal fun readPages(context: Context, uris: List<Uri>): PageReadResult {
    // Pages read so far, in picker order.
    val media = mutableListOf<SmartScanMedia>()
    var rejected = 0
    // At most four URIs are read, matching the picker limit; any extra URIs are ignored and not
    // counted as rejected.
    for (uri in uris.take(4)) {
        // Any exception thrown while reading a page turns into null here, so one bad page never
        // stops the rest. For example, three URIs with one unreadable give two media and rejected
        // 1.
        val m = runCatching { readOnePage(context, uri) }.getOrNull()
        if (null != m) media.add(m) else rejected++
    }
    return PageReadResult(media, rejected)
}

private fun readOnePage(context: Context, uri: Uri): SmartScanMedia? {
    // Lowercased so the allow check sees one case; a URI with no reported type goes straight to
    // the bitmap path.
    val raw = context.contentResolver.getType(uri)?.lowercase()
    // Types the limits allow pass through as-is; anything else is re-encoded to JPEG.
    if (raw != null && SmartScanLimits.isAllowed(raw)) {
        // A stream that can't be opened returns null, which readPages counts as rejected.
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: return null
        // NO_WRAP keeps the base64 text on one line with no line breaks.
        return SmartScanMedia(
            mediaType = raw,
            dataBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP),
        )
    }
    // Fallback: decode to a bitmap and re-encode as JPEG.
    val bitmap = context.contentResolver.openInputStream(uri)?.use { stream ->
        BitmapFactory.decodeStream(stream)
    } ?: return null
    // Any type the limits reject is re-encoded as JPEG, so the upload always carries an allowed
    // media type.
    val bytes = ByteArrayOutputStream().use { out ->
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
        out.toByteArray()
    }
    return SmartScanMedia(
        mediaType = "image/jpeg",
        dataBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP),
    )
}

/**
 * Bitmap.compress takes a quality from 0 to 100; 85 is passed for every re-encoded page.
 */
private const val JPEG_QUALITY = 85

/** Clears the chosen pages and any notice, then returns the view model to its start. */
internal fun startOver(
    viewModel: SmartScanViewModel,
    pages: MutableState<List<SmartScanMedia>>,
    pageNotice: MutableState<String?>,
) {
    // Clears pages and notice, then resets the view model, so the returned state never shows an
    // old page count or warning.
    pages.value = emptyList()
    pageNotice.value = null
    viewModel.reset()
}

/** Fetch the document types and the destination documents; a failed types load keeps the old types. */
internal suspend fun loadFiling(
    documents: MutableState<ApiResult<List<DocumentSummary>>>,
    documentsRepository: DocumentsRepository,
    types: MutableState<List<DocumentTypeDef>>,
) {
    // Unlike the loader inside FilingSection, documents is not set to a loading value first, so
    // the old result stays until the new list arrives.
    val loadedTypes = withContext(Dispatchers.IO) { documentsRepository.listTypes() }
    if (loadedTypes is ApiResult.Success) {
        types.value = loadedTypes.value
    }
    // The document list is fetched whether or not the types load succeeded, and its result,
    // success or failure, replaces the previous one.
    documents.value = withContext(Dispatchers.IO) { documentsRepository.listDocuments() }
}
