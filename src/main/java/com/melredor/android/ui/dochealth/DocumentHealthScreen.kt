/*
 * Shows a document health report together with a check for duplicate documents. The health state
 * sits in remembered Compose state that the view model updates through its onStateChange callback.
 * Two more remembered values track whether a reload is running and what the duplicate check
 * returned. reload runs the health load and then the duplicate listing on the IO dispatcher, and
 * it runs on first entry and again from the header refresh and the retry button. scoreTone and
 * healthLabel split a score into the same three bands at 80 and 50, so the colour and the wording
 * always agree.
 */
package com.melredor.android.ui.dochealth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.feature.dochealth.DocumentHealthState
import com.melredor.android.feature.dochealth.DocumentHealthViewModel
import com.melredor.android.feature.documents.DocumentDuplicateGroup
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorHeaderAction
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun DocumentHealthScreen(repository: DocumentsRepository) {
    // The view model does not hold this state; it pushes each new state through onStateChange, and
    // the write causes recomposition.
    val state = remember {
        mutableStateOf<DocumentHealthState>(DocumentHealthState.Loading)
    }
    // The view model and its lambdas are created once while the screen stays in composition, so
    // they keep the repository passed on the first composition.
    val viewModel = remember {
        DocumentHealthViewModel(
            documentsCall = { repository.listDocuments() },
            onStateChange = { state.value = it },
        )
    }
    // This scope belongs to the composable, so coroutines started by reload are cancelled when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()
    // Set to true while a reload is in flight; reload checks it to ignore overlapping requests.
    val loading = remember { mutableStateOf(false) }
    // Null means the duplicate check has not finished yet or was cleared by a new reload;
    // otherwise it holds the last success or failure.
    val duplicates = remember { mutableStateOf<ApiResult<List<DocumentDuplicateGroup>>?>(null) }

    // Load health scores and check for duplicates when the screen opens.
    LaunchedEffect(Unit) {
        // A Unit key makes this run once on entering composition, not on every recomposition;
        // reload launches its own coroutine in scope.
        reload(scope, loading, duplicates, viewModel, repository)
    }

    val current = state.value
    // For any state other than Content the cast gives null, so report is null and the body draws
    // nothing.
    val content = current as? DocumentHealthState.Content
    val report = content?.report

    // Header refresh and retry both rerun the full reload.
    val refresh = { reload(scope, loading, duplicates, viewModel, repository) }

    MelreDorScreenScaffold(
        title = stringResource(R.string.document_health_title),
        eyebrow = stringResource(R.string.dochealth_eyebrow),
        subtitle = "How complete and current your documents are \u2014 so nothing lapses when it matters.",
        headerActions = {
            MelreDorHeaderAction(
                icon = MelreDorIcon.REFRESH,
                contentDescription = stringResource(R.string.dochealth_refresh),
                onClick = refresh,
            )
        },
        state = when {
            // Loading and Error are checked before report, so they win over any report data.
            current is DocumentHealthState.Loading -> MelreDorScreenState.Loading
            // The smart cast to Error gives access to the message shown as the body.
            current is DocumentHealthState.Error -> MelreDorScreenState.Error(
                title = stringResource(R.string.dochealth_error_title),
                body = current.message,
                retryLabel = stringResource(R.string.action_retry),
            )
            // A report with zero documents falls through to the Empty state.
            report != null && report.documentCount != 0 -> MelreDorScreenState.Content
            else -> MelreDorScreenState.Empty(
                title = stringResource(R.string.dochealth_empty_title),
                body = stringResource(R.string.document_health_empty),
            )
        },
        onRetry = refresh,
    ) {
        if (report != null) {
            MelreDorBlockColumn {
                // The badge and the progress bar both come from aggregateScore; for example, 73
                // gives "Getting there" in Orange and a progress of 0.73.
                MelreDorHeroCard(
                    label = stringResource(R.string.dochealth_hero_label),
                    value = stringResource(R.string.document_health_score, report.aggregateScore, 100),
                    subtitle = stringResource(R.string.dochealth_hero_sub, report.documentCount),
                    badge = healthLabel(report.aggregateScore) to scoreTone(report.aggregateScore),
                    progress = report.aggregateScore / 100f,
                    progressLabel = "Aggregate score",
                )
                val weakest = report.weakestTitle
                // The banner appears only when there is a weakest title; a missing weakestScore is
                // shown as 0.
                if (weakest != null) {
                    MelreDorBanner(
                        title = stringResource(R.string.dochealth_weakest_title),
                        body = stringResource(
                            R.string.document_health_weakest,
                            weakest,
                            report.weakestScore ?: 0,
                        ),
                        tone = MelreDorTone.Orange,
                        icon = MelreDorIcon.ALERT,
                    )
                }
            }

            MelreDorSectionTitle(title = stringResource(R.string.document_duplicates_title))
            MelreDorBlockColumn {
                // Three outcomes: still checking (null), failed, or succeeded with zero or more
                // groups.
                when (val d = duplicates.value) {
                    null -> MelreDorNote(
                        body = stringResource(R.string.dochealth_duplicates_checking),
                        tone = MelreDorTone.Gray,
                    )
                    is ApiResult.Failure -> MelreDorBanner(
                        title = stringResource(R.string.dochealth_duplicates_error_title),
                        body = if (d.category == ErrorCategory.Offline) {
                            // An offline failure gets a fixed localized message instead of the
                            // failure's own text.
                            stringResource(R.string.document_duplicates_offline)
                        } else {
                            // For every other failure category, the message carried by the result
                            // is shown.
                            d.message
                        },
                        tone = MelreDorTone.Red,
                        icon = MelreDorIcon.ALERT,
                    )
                    is ApiResult.Success -> if (d.value.isEmpty()) {
                        MelreDorNote(
                            body = stringResource(R.string.document_duplicates_none),
                            tone = MelreDorTone.Green,
                        )
                    } else {
                        // Each group becomes one row. For example, a group holding "Passport" and
                        // "Passport copy" shows a count of 2 and the trailing text "Passport,
                        // Passport copy".
                        MelreDorRowsCard(
                            items = d.value.map { group ->
                                MelreDorRowItem(
                                    icon = MelreDorIcon.FILE,
                                    tone = MelreDorTone.Orange,
                                    title = stringResource(
                                        R.string.document_duplicates_group,
                                        group.documents.size,
                                    ),
                                    trailingSubtitle = group.documents.joinToString(", ") { it.title },
                                    showChevron = false,
                                )
                            },
                        )
                    }
                }
            }

            MelreDorSectionTitle(title = stringResource(R.string.dochealth_scores_title))
            MelreDorBlockColumn {
                // Each scored document becomes one row, and its icon tone and chip tone both use
                // the same score bands.
                MelreDorRowsCard(
                    items = report.scores.map { row ->
                        MelreDorRowItem(
                            icon = MelreDorIcon.FILE,
                            tone = scoreTone(row.score),
                            title = row.title,
                            chip = stringResource(R.string.document_health_score, row.score, 100),
                            chipTone = scoreTone(row.score),
                            showChevron = false,
                        )
                    },
                )
                MelreDorNote(
                    body = stringResource(R.string.dochealth_note_body),
                    tone = MelreDorTone.Blue,
                    title = stringResource(R.string.dochealth_note_title),
                )
            }
        }
    }
}

/**
 * Starts one combined refresh: it clears the duplicate result, loads health data, and then fetches
 * duplicates, all in the given scope.
 */
private fun reload(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    duplicates: MutableState<ApiResult<List<DocumentDuplicateGroup>>?>,
    viewModel: DocumentHealthViewModel,
    repository: DocumentsRepository,
) {
    // A call made while a reload is running returns at once, so quick repeated taps do not start
    // parallel loads.
    if (loading.value) return
    loading.value = true
    // Resetting this to null puts the duplicates section back to the checking note until the new
    // result arrives.
    duplicates.value = null
    scope.launch {
        try {
            // The duplicate request starts only after load returns; if load throws, the listing is
            // skipped and duplicates stays null.
            withContext(Dispatchers.IO) { viewModel.load() }
            duplicates.value = withContext(Dispatchers.IO) { repository.listDuplicates() }
        } finally {
            // finally runs on success, on an exception and on cancellation, so the loading flag
            // cannot stay stuck at true.
            loading.value = false
        }
    }
}

/**
 * A score of 80 or more is Green, 50 to 79 is Orange, and anything lower is Red; for example, 80
 * is Green and 79 is Orange.
 */
private fun scoreTone(score: Int): MelreDorTone =
    when {
        score >= 80 -> MelreDorTone.Green
        score >= 50 -> MelreDorTone.Orange
        else -> MelreDorTone.Red
    }

/**
 * Uses the same thresholds as scoreTone, so the hero badge's text and colour always match.
 */
private fun healthLabel(score: Int): String =
    when {
        score >= 80 -> "In great shape"
        score >= 50 -> "Getting there"
        else -> "Needs attention"
    }
