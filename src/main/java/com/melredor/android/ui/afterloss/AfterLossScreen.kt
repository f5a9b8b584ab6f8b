/*
 * Renders the after-loss checklist screen from a repository-backed view model, and swaps in
 * full-screen guide pages when one is chosen. The screen keeps its load state, the note being
 * edited, its draft text and the open guide page in remembered state. The view model receives the
 * repository calls plus a callback that writes the load state. Each recomposition maps that state
 * to a scaffold state and, for content, draws the released-items, notice, guidance, checklist and
 * guide-link blocks in order. The private helpers below turn guidance, rows, statuses and category
 * strings into cards, chips and labels.
 */
package com.melredor.android.ui.afterloss

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.afterloss.AfterLossGuidance
import com.melredor.android.feature.afterloss.AfterLossGuide
import com.melredor.android.feature.afterloss.AfterLossRepository
import com.melredor.android.feature.afterloss.AfterLossRow
import com.melredor.android.feature.afterloss.AfterLossState
import com.melredor.android.feature.afterloss.AfterLossStatus
import com.melredor.android.feature.afterloss.AfterLossViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorStepEntry
import com.melredor.android.ui.design.MelreDorStepState
import com.melredor.android.ui.design.MelreDorStepsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * After-loss screen: a checklist grouped by category with per-task status and notes, optional
 * guidance, and guide pages for the weeks ahead.
 */
@Composable
fun AfterLossScreen(
    repository: AfterLossRepository,
    /**
     * Opens what has been released to the user. When null the section is omitted entirely.
     */
    onOpenReleasedKeys: (() -> Unit)? = null,
) {
    // Starts as Loading; the view model's fourth constructor argument is the only writer,
    // replacing it with each state it reports.
    var state by remember { mutableStateOf<AfterLossState>(AfterLossState.Loading) }
    // Kept as a MutableState object rather than a delegate so AfterLossRowList can both read and
    // write it; null means no note editor is open.
    val editingNoteFor = remember { mutableStateOf<String?>(null) }
    // Single draft buffer shared by every row list, so only one note's text is held at a time.
    val draftNote = remember { mutableStateOf("") }
    // Held as the raw MutableState so AfterLossBlockContent can set it; the delegate on the next
    // line is for local reads and writes.
    val openGuideState = remember { mutableStateOf<AfterLossGuidePage?>(null) }
    var openGuide by openGuideState

    // A guide page takes the whole screen (with its own back), in place of the checklist.
    when (openGuide) {
        // Each guide branch registers a BackHandler so system back clears the page, then returns
        // so nothing below is composed. The view model and load effect below leave composition
        // while a guide is open, so closing the guide composes them again and reruns the load.
        AfterLossGuidePage.LETTERS -> {
            BackHandler { openGuide = null }; NotificationLettersGuide { openGuide = null }; return
        }

        AfterLossGuidePage.FUNERAL -> {
            BackHandler { openGuide = null }
            // onFrozen replaces this page with the frozen guide; back from there sets null and
            // lands on the checklist, not back on this page.
            FuneralCostsGuide(onBack = { openGuide = null }, onFrozen = { openGuide = AfterLossGuidePage.FROZEN })
            return
        }

        AfterLossGuidePage.FROZEN -> {
            BackHandler { openGuide = null }; WhatIsFrozenGuide { openGuide = null }; return
        }

        AfterLossGuidePage.WHERE -> {
            BackHandler { openGuide = null }; WhereThingsAreGuide { openGuide = null }; return
        }

        AfterLossGuidePage.ONE_YEAR -> {
            BackHandler { openGuide = null }; OneYearOnGuide { openGuide = null }; return
        }

        // No guide open, so composition falls through to the checklist.
        null -> {}
    }
    // Remembered without keys, so the lambdas keep the repository from the first composition; a
    // different repository passed later is not used.
    val viewModel = remember {
        AfterLossViewModel(
            { repository.tasks() },
            { id, update -> repository.update(id, update) },
            { repository.guidance() },
            { state = it },
        )
    }
    // Coroutine scope tied to this composition, used by retry and handed to the guidance block and
    // row lists for their async work.
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so it runs once each time this part enters composition; retry below calls
    // viewModel.load() on Dispatchers.IO instead.
    LaunchedEffect(Unit) { AfterLossLoadOnIo(viewModel)() }

    // Copied into a local val because a delegated var cannot be smart-cast in the checks below.
    val current = state
    // Retry launches viewModel.load() on the IO dispatcher, and its result reaches the screen
    // through the state callback.
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.after_loss_eyebrow),
        title = stringResource(R.string.after_loss_title),
        subtitle = "No rush, no right order. This keeps your place between visits.",
        state = when {
            // Order matters: an error flagged both offline and gateClosed shows Offline, and an
            // error with neither flag shows its own message.
            current is AfterLossState.Loading -> MelreDorScreenState.Loading
            current is AfterLossState.Error && current.offline -> MelreDorScreenState.Offline(
                title = stringResource(R.string.state_offline_title),
                body = stringResource(R.string.portal_offline_body),
                retryLabel = stringResource(R.string.action_retry),
            )
            current is AfterLossState.Error && current.gateClosed -> MelreDorScreenState.Denied(
                title = stringResource(R.string.after_loss_locked_title),
                body = stringResource(R.string.after_loss_not_open_yet),
            )
            current is AfterLossState.Error -> MelreDorScreenState.Error(
                title = stringResource(R.string.after_loss_error_title),
                body = current.message,
                retryLabel = stringResource(R.string.action_retry),
            )
            else -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { withContext(Dispatchers.IO) { viewModel.load() } } },
    ) {
        // Anything other than Content draws no body, which also gives the blocks below a non-null
        // content.
        val content = current as? AfterLossState.Content ?: return@MelreDorScreenScaffold

        // "What's been released to you": a single entry that opens the released items.
        if (onOpenReleasedKeys != null) {
            MelreDorSectionTitle(title = "What's been released to you")
            MelreDorBlockColumn {
                // Each block is an object built from its inputs and drawn by calling its invoke();
                // the blocks below use the same pattern.
                with(AfterLossOpenKeysBlock(onOpenReleasedKeys)) { invoke() }
            }
        }

        MelreDorBlockColumn {
            with(AfterLossNoticeBlock(content)) { invoke() }
        }

        MelreDorSectionTitle(title = stringResource(R.string.after_loss_guidance_title))
        MelreDorBlockColumn {
            // Receives the scope and view model so its retry can reload guidance without leaving
            // the screen.
            with(AfterLossGuidanceBlock(content, scope, viewModel)) { invoke() }
        }

        MelreDorSectionTitle(title = stringResource(R.string.after_loss_checklist_header))
        if (content.rows.isEmpty()) {
            // No checklist rows yet: show a placeholder instead of the progress and sections.
            MelreDorBlockColumn {
                // Reached only when content.rows is empty, so the progress block and per-category
                // sections are skipped.
                emptyBanner()
            }
        } else {
            MelreDorBlockColumn {
                // Given the whole content, not only the rows, for its summary of progress.
                with(AfterLossSettledBlock(content)) { invoke() }
            }
            // One titled column per section, in the order content.sections supplies, with the
            // title from categoryLabel.
            content.sections.forEach { section ->
                MelreDorSectionTitle(title = categoryLabel(section.category))
                MelreDorBlockColumn {
                    // Every section gets the same editingNoteFor and draftNote states, so opening
                    // a note editor in one section is seen by all.
                    with(
                        AfterLossRowList(
                            section = section,
                            content = content,
                            editingNoteFor = editingNoteFor,
                            draftNote = draftNote,
                            scope = scope,
                            viewModel = viewModel,
                        ),
                    ) { invoke() }
                }
            }
        }

        MelreDorSectionTitle(title = "Guides for the weeks ahead")
        MelreDorBlockColumn {
            // Writing openGuideState here makes the next composition take one of the guide
            // branches at the top.
            AfterLossBlockContent(openGuideState)
        }
    }
}

/** Guide pages opened from the after-loss screen. */
@Composable
private fun NotificationLettersGuide(onBack: () -> Unit) {
    // The letters body string comes first, then the shared lettersSection content.
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.after_loss_eyebrow),
        title = "Notification letters",
        subtitle = "The letters most families need in the first weeks.",
        onBack = onBack,
    ) {
        Column {
            Text(text = stringResource(R.string.aftermath_notice_letters_body), color = MelreDorPalette.ink, style = MaterialTheme.typography.bodyMedium)
        }
        lettersSection()
    }
}

// Funeral and immediate costs; links on to the "What is frozen" guide.
@Composable
private fun FuneralCostsGuide(onBack: () -> Unit, onFrozen: () -> Unit) {
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.after_loss_eyebrow),
        title = "Funeral & immediate costs",
        subtitle = "Finding money you can reach in the first days.",
        onBack = onBack,
    ) {
        MelreDorBlockColumn {
            // onFrozen is passed down so a link inside the content can switch the open page to the
            // frozen guide.
            FuneralCostsGuideContent(onFrozen)
        }
    }
}

/**
 * Wraps freezeSection in a scaffold whose back action returns to the checklist.
 */
@Composable
private fun WhatIsFrozenGuide(onBack: () -> Unit) {
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.after_loss_eyebrow),
        title = "What is frozen",
        subtitle = "Why accounts lock, and for how long.",
        onBack = onBack,
    ) {
        freezeSection()
    }
}

/**
 * Wraps paperBlock in a scaffold whose back action returns to the checklist.
 */
@Composable
private fun WhereThingsAreGuide(onBack: () -> Unit) {
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.after_loss_eyebrow),
        title = "Where things are",
        subtitle = "The physical world, mapped.",
        onBack = onBack,
    ) {
        paperBlock()
    }
}

/**
 * Wraps anniversaryBlock in a scaffold whose back action returns to the checklist.
 */
@Composable
private fun OneYearOnGuide(onBack: () -> Unit) {
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.after_loss_eyebrow),
        title = "One year on",
        subtitle = "A single, optional reminder.",
        onBack = onBack,
    ) {
        anniversaryBlock()
    }
}

/**
 * Draws one of three guidance layouts. Available shows an intro note and then a GuideCard per
 * guide, each given the checklist rows so its steps track progress. None shows a note, and
 * Unavailable shows an orange banner whose retry calls onReloadOnline. Any other guidance value
 * draws nothing.
 */
@Composable
internal fun GuidanceBlock(
    guidance: AfterLossGuidance,
    rows: List<AfterLossRow>,
    onReloadOnline: () -> Unit,
) {
    when (guidance) {
        is AfterLossGuidance.Available -> {
            MelreDorNote(
                body = stringResource(R.string.after_loss_guidance_intro),
                tone = MelreDorTone.Gray,
            )
            guidance.guides.forEach { guide ->
                GuideCard(guide = guide, rows = rows)
            }
        }

        is AfterLossGuidance.None -> {
            MelreDorNote(
                body = stringResource(R.string.after_loss_guidance_none),
                tone = MelreDorTone.Gray,
            )
        }

        is AfterLossGuidance.Unavailable -> {
            MelreDorBanner(
                title = stringResource(R.string.after_loss_guidance_unavailable_title),
                body = guidance.message,
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.action_retry),
                onAction = onReloadOnline,
            )
        }

        else -> {}
    }
}

/**
 * One guide as an ordered step sequence. Each step's state follows the checklist row with the
 * same label, so progress on that row advances this sequence.
 */
@Composable
private fun GuideCard(
    guide: AfterLossGuide,
    rows: List<AfterLossRow>,
) {
    // Labels are trimmed and lowercased, so a row labelled " File Taxes " matches a step labelled
    // "file taxes". With duplicate labels, associate keeps the status of the last row. The map is
    // rebuilt only when rows changes.
    val statusByLabel = remember(rows) {
        rows.associate { it.label.trim().lowercase() to it.status }
    }
    // A non-null intro is drawn above the steps as a note titled with the guide's title.
    guide.intro?.let { MelreDorNote(body = it, tone = MelreDorTone.Gray, title = guide.title) }
    MelreDorStepsCard(
        title = guide.title,
        steps = guide.steps.map { step ->
            MelreDorStepEntry(
                title = step.label,
                subtitle = step.description,
                state = when (statusByLabel[step.label.trim().lowercase()]) {
                    AfterLossStatus.DONE,
                    AfterLossStatus.NOT_APPLICABLE,
                    -> MelreDorStepState.Done
                    AfterLossStatus.IN_PROGRESS -> MelreDorStepState.Active
                    AfterLossStatus.PENDING, null -> MelreDorStepState.Todo
                },
            )
        },
    )
}

// ---- Checklist rows ----

@Composable
internal fun TaskCard(
    row: AfterLossRow,
    isResume: Boolean,
    editing: Boolean,
    draftNote: String,
    onDraftChange: (String) -> Unit,
    onStatus: (AfterLossStatus) -> Unit,
    onEditNote: () -> Unit,
    onSaveNote: () -> Unit,
    onCancelNote: () -> Unit,
) {
    // PENDING is left out of the choices, so for a pending row indexOf below returns -1.
    val choices = listOf(AfterLossStatus.IN_PROGRESS, AfterLossStatus.DONE, AfterLossStatus.NOT_APPLICABLE)
    MelreDorBlockCard {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            // Resume chip appears above the label only when the caller marks this row as the place
            // to continue.
            if (isResume) {
                MelreDorStatusChip(label = stringResource(R.string.after_loss_resume), tone = MelreDorTone.Blue)
                Spacer(Modifier.height(MelreDorSpace.s))
            }
            Text(
                text = row.label,
                style = MaterialTheme.typography.titleSmall,
                color = MelreDorPalette.ink,
            )
            (row.description ?: row.notes)?.let { detail ->
                Spacer(Modifier.height(MelreDorSpace.xs))
                // Shows the description when present, and the note only when the description is
                // null; with neither, this text and its spacer are skipped.
                Text(
                    text = detail,
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.muted,
                )
            }
            Spacer(Modifier.height(MelreDorSpace.s))
            // Same status maps to both label and tone, e.g. IN_PROGRESS gives the in-progress text
            // on an orange chip.
            MelreDorStatusChip(label = statusLabel(row.status), tone = statusTone(row.status))

            Spacer(Modifier.height(MelreDorSpace.m))
            // While editing, the note field and save/cancel buttons replace the status chips; the
            // draft text is owned by the caller through draftNote and onDraftChange.
            if (editing) {
                MelreDorField(
                    label = stringResource(R.string.after_loss_note_label),
                    value = draftNote,
                    onValueChange = onDraftChange,
                )
                Spacer(Modifier.height(MelreDorSpace.m))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // Equal weights split the row width evenly between save and cancel, with the
                    // spacer between them.
                    MelreDorButton(
                        label = stringResource(R.string.after_loss_save_note),
                        onClick = onSaveNote,
                        modifier = Modifier.weight(1f),
                    )
                    Spacer(Modifier.width(MelreDorSpace.m))
                    MelreDorButton(
                        label = stringResource(R.string.action_cancel),
                        onClick = onCancelNote,
                        modifier = Modifier.weight(1f),
                        variant = MelreDorButtonVariant.Secondary,
                    )
                }
            } else {
                // The selection handler receives the same choices list the option labels were
                // built from.
                MelreDorFilterChipRow(
                    options = choices.map { statusActionLabel(it) },
                    selectedIndex = choices.indexOf(row.status),
                    onSelect = taskStatusChoiceHandler(choices, onStatus),
                )
                Spacer(Modifier.height(MelreDorSpace.m))
                // Label depends only on notes being null, so a row whose note is an empty string
                // still shows the edit wording.
                MelreDorButton(
                    label = stringResource(
                        if (row.notes == null) R.string.after_loss_add_note else R.string.after_loss_edit_note,
                    ),
                    onClick = onEditNote,
                    variant = MelreDorButtonVariant.Secondary,
                )
            }
        }
    }
}

/**
 * Status wording for the chip; statusActionLabel below gives the wording for the choice chips and
 * shares only the PENDING resource with it.
 */
@Composable
private fun statusLabel(status: AfterLossStatus): String = stringResource(
    when (status) {
        AfterLossStatus.DONE -> R.string.after_loss_status_done
        AfterLossStatus.NOT_APPLICABLE -> R.string.after_loss_status_not_needed
        AfterLossStatus.IN_PROGRESS -> R.string.after_loss_status_in_progress
        AfterLossStatus.PENDING -> R.string.after_loss_status_pending
    },
)

/**
 * Action wording used for the status choices in TaskCard.
 */
@Composable
private fun statusActionLabel(status: AfterLossStatus): String = stringResource(
    when (status) {
        AfterLossStatus.DONE -> R.string.after_loss_done
        AfterLossStatus.NOT_APPLICABLE -> R.string.after_loss_not_needed
        AfterLossStatus.IN_PROGRESS -> R.string.after_loss_started
        AfterLossStatus.PENDING -> R.string.after_loss_status_pending
    },
)

/**
 * NOT_APPLICABLE and PENDING share gray and are told apart only by their label text.
 */
private fun statusTone(status: AfterLossStatus): MelreDorTone = when (status) {
    AfterLossStatus.DONE -> MelreDorTone.Green
    AfterLossStatus.IN_PROGRESS -> MelreDorTone.Orange
    AfterLossStatus.NOT_APPLICABLE -> MelreDorTone.Gray
    AfterLossStatus.PENDING -> MelreDorTone.Gray
}

/**
 * Category is uppercased with Kotlin's locale-independent uppercase(), so "financial" matches
 * FINANCIAL. Any unrecognised or empty category shows the "other" label.
 */
@Composable
private fun categoryLabel(category: String): String = stringResource(
    when (category.uppercase()) {
        "PEOPLE" -> R.string.after_loss_category_people
        "FINANCIAL" -> R.string.after_loss_category_financial
        "LEGAL" -> R.string.after_loss_category_legal
        "PROPERTY" -> R.string.after_loss_category_property
        "DIGITAL" -> R.string.after_loss_category_digital
        "GOVERNMENT" -> R.string.after_loss_category_government
        "DOCUMENTS" -> R.string.after_loss_category_documents
        else -> R.string.after_loss_category_other
    },
)
