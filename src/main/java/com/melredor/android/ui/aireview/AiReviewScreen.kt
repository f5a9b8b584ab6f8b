/*
 * Shows the pending review suggestions, lets the user accept or reject each one, and offers a
 * search over confirmed document details. The pending list is fetched on entry into
 * `pendingState`, which also picks the scaffold state: null is loading, a failure is the error
 * state and a success is the content. Accept and reject both call the repository on the IO
 * dispatcher, record any failure in the shared `actionError` banner and then fetch the pending
 * list again. `SearchSection` keeps its own field and result state and reports failures through
 * the same banner. `facetLine` builds the one-line summary for both review cards and search hits.
 */
package com.melredor.android.ui.aireview

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.aireview.AiReviewRepository
import com.melredor.android.feature.aireview.DocumentMetadataResponse
import com.melredor.android.feature.aireview.ReviewResponse
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * Compose screen for the AI review and retrieval surface.
 *
 * Two sections: pending [ReviewResponse] cards the user confirms or dismisses,
 * and a metadata-only search over the details the user confirmed.
 *
 * Repository calls run on [Dispatchers.IO].
 */
@Composable
fun AiReviewScreen(
    repository: AiReviewRepository,
    onOpenContradictions: (() -> Unit)? = null,
) {
    // Null means no fetch has finished yet, which maps to the loading state. It is written from IO
    // coroutines, and each write recomposes the screen.
    val pendingState = remember { mutableStateOf<ApiResult<List<ReviewResponse>>?>(null) }
    // Holds the message of the last failed accept, reject or search. A successful accept or reject
    // clears it, but a successful search does not.
    val actionError = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Retry needs a plain callback, so this launches the same fetch as the entry effect from the
    // remembered scope. `pendingState` is not reset to null first, so the error state stays on
    // screen until the new result arrives.
    fun reloadPending() {
        scope.launch {
            withContext(Dispatchers.IO) { pendingState.value = repository.pending() }
        }
    }

    // Keyed on Unit, so this runs once when the screen enters composition. It does not run again
    // on recomposition or when a different repository is passed in.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { pendingState.value = repository.pending() }
    }

    val loaded = pendingState.value
    // Only these three cases are handled: null, `ApiResult.Failure` and `ApiResult.Success`. A
    // failure's message becomes the error body.
    val state = when (loaded) {
        null -> MelreDorScreenState.Loading
        is ApiResult.Failure -> MelreDorScreenState.Error(
            title = stringResource(R.string.aireview_error_title),
            body = loaded.message,
            retryLabel = stringResource(R.string.action_retry),
        )
        is ApiResult.Success -> MelreDorScreenState.Content
    }

    // Retry goes through `reloadPending`. The subtitle and the contradictions label are literal
    // text, not string resources.
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.aireview_eyebrow),
        title = stringResource(R.string.section_ai_reviews),
        subtitle = "Confirm what the scanner suggested, then search your documents " +
            "by their confirmed details. Only non-sensitive facts — never content.",
        state = state,
        onRetry = { reloadPending() },
    ) {
        // Falls back to an empty list whenever the result is not a success, so the content below
        // never needs a null or failure check.
        val reviews = (loaded as? ApiResult.Success)?.value.orEmpty()

        MelreDorBlockColumn {
            // The red banner is built only while a message is present, so clearing `actionError`
            // removes it on the next recomposition.
            actionError.value?.let { message ->
                MelreDorBanner(
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                    title = stringResource(R.string.aireview_error_title),
                    body = message,
                )
            }
        }

        MelreDorSectionTitle(stringResource(R.string.aireview_pending_title))
        MelreDorBlockColumn {
            // An empty success result, and also the non-success fallback above, shows the blue "no
            // pending" banner instead of cards.
            if (reviews.isEmpty()) {
                MelreDorBanner(
                    tone = MelreDorTone.Blue,
                    icon = MelreDorIcon.SPARKLE,
                    title = stringResource(R.string.aireview_no_pending_title),
                    body = stringResource(R.string.aireview_no_pending_body),
                )
            } else {
                // Each card's callbacks capture that review's id. A tap therefore acts on the
                // review the card was built for, even if the list has been reloaded since.
                reviews.forEach { review ->
                    ReviewCard(
                        review = review,
                        onAccept = {
                            scope.launch(Dispatchers.IO) {
                                // Whatever the outcome, the whole pending list is fetched again
                                // afterwards. For example, a failed accept leaves the red banner
                                // showing with the freshly reloaded list beneath it.
                                val outcome = repository.accept(review.id)
                                if (outcome is ApiResult.Failure) {
                                    actionError.value = outcome.message
                                } else {
                                    actionError.value = null
                                }
                                pendingState.value = repository.pending()
                            }
                        },
                        onReject = {
                            scope.launch(Dispatchers.IO) {
                                // Mirrors the accept path: a failure sets the banner, anything
                                // else clears it, and the list is always reloaded.
                                val outcome = repository.reject(review.id)
                                if (outcome is ApiResult.Failure) {
                                    actionError.value = outcome.message
                                } else {
                                    actionError.value = null
                                }
                                pendingState.value = repository.pending()
                            }
                        },
                    )
                }
            }
        }

        // Search failures reuse `actionError`, so they also appear in the top banner. The next
        // successful accept or reject clears them.
        SearchSection(repository = repository, onError = { actionError.value = it })

        // The contradictions button is shown only when a navigation callback is supplied.
        if (onOpenContradictions != null) {
            MelreDorBlockColumn {
                MelreDorButton(
                    label = "Open contradictions",
                    onClick = onOpenContradictions,
                )
            }
        }
    }
}

/**
 * Lists where an uploaded document disagrees with the vault records.
 */
@Composable
fun ContradictionsScreen() {
    // Takes no data and always renders the same blue "No contradictions" banner.
    MelreDorScreenScaffold(
        title = "Contradictions",
        eyebrow = stringResource(R.string.aireview_eyebrow),
        subtitle = "Where a document you uploaded disagrees with what your vault records say.",
    ) {
        MelreDorBlockColumn {
            MelreDorBanner(
                tone = MelreDorTone.Blue,
                icon = MelreDorIcon.SEARCH,
                title = "No contradictions",
                body = "Nothing you uploaded disagrees with your vault records.",
            )
        }
    }
}

/**
 * A single pending review as a confirm/dismiss card.
 */
@Composable
internal fun ReviewCard(
    review: ReviewResponse,
    onAccept: () -> Unit,
    onReject: () -> Unit,
) {
    // Layout: a header row with the icon, title and confidence chip, then an optional facet line,
    // then two equal-width action buttons.
    MelreDorBlockCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                MelreDorIconTile(icon = MelreDorIcon.SPARKLE, tone = MelreDorTone.Blue)
                Spacer(Modifier.width(MelreDorSpace.m))
                // A null or blank suggested type falls back to the generic suggested-document
                // string. The weight lets the title take the room left beside the icon and chip.
                Text(
                    modifier = Modifier.weight(1f),
                    text = review.suggestedDocType?.takeIf { it.isNotBlank() }
                        ?: stringResource(R.string.aireview_suggested_doc),
                    color = MelreDorPalette.ink,
                    style = MaterialTheme.typography.titleSmall,
                )
                Spacer(Modifier.width(MelreDorSpace.s))
                // Confidence is scaled by 100 and rounded for the label, while the colour compares
                // the raw value. For example, 0.834 shows 83 in green. But 0.796 shows 80 in
                // orange, because 0.796 is below 0.8.
                MelreDorStatusChip(
                    label = stringResource(
                        R.string.aireview_confidence,
                        (review.confidence * 100).roundToInt(),
                    ),
                    tone = if (review.confidence >= 0.8) MelreDorTone.Green else MelreDorTone.Orange,
                )
            }

            // Joins the non-blank family, the formatted expiry and comma-joined tags with " · ".
            // For example, family "Home", no expiry and tags ["tax","bank"] give "Home · tax,
            // bank". With nothing present it returns `targetRef`, or "" when that is null.
            val facets = facetLine(
                family = review.family,
                expiry = review.suggestedExpiry,
                tags = review.suggestedTags,
                targetRef = review.targetRef,
            )
            // The spacer and the text are both skipped when the line is blank, so no empty gap is
            // left.
            if (facets.isNotBlank()) {
                Spacer(Modifier.height(MelreDorSpace.s))
                Text(
                    text = facets,
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            Spacer(Modifier.height(MelreDorSpace.m))
            // Both buttons use weight 1f, so they split the row equally around the spacer.
            Row(modifier = Modifier.fillMaxWidth()) {
                MelreDorButton(
                    label = stringResource(R.string.aireview_accept),
                    onClick = onAccept,
                    modifier = Modifier.weight(1f),
                )
                Spacer(Modifier.width(MelreDorSpace.m))
                MelreDorButton(
                    label = stringResource(R.string.action_reject),
                    onClick = onReject,
                    variant = MelreDorButtonVariant.Secondary,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * Metadata-only search. Results show the confirmed facets, never content.
 */
@Composable
private fun SearchSection(repository: AiReviewRepository, onError: (String) -> Unit) {
    // The three field values are remembered only within this composition. Leaving the screen
    // resets them and the results.
    val docType = remember { mutableStateOf("") }
    val tag = remember { mutableStateOf("") }
    val family = remember { mutableStateOf("") }
    // Null means no search has run yet, so nothing is drawn below the card.
    val results = remember {
        mutableStateOf<ApiResult<List<DocumentMetadataResponse>>?>(null)
    }
    val scope = rememberCoroutineScope()

    MelreDorSectionTitle(stringResource(R.string.aireview_search_title))
    MelreDorBlockColumn {
        MelreDorBlockCard {
            Column(modifier = Modifier.padding(MelreDorSpace.md)) {
                // Only confirmed details are searched, never document content.
                Text(
                    text = "Fields marked CONFIRMED use only the details you approved " +
                        "(document type, tags exactly) — never the document's content.",
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.height(MelreDorSpace.s))
                MelreDorTextField(
                    value = docType.value,
                    onValueChange = { docType.value = it },
                    label = "CONFIRMED — document type (exact)",
                )
                MelreDorTextField(
                    value = tag.value,
                    onValueChange = { tag.value = it },
                    label = "CONFIRMED — tag (exact; leave blank if unsure)",
                )
                MelreDorTextField(
                    value = family.value,
                    onValueChange = { family.value = it },
                    label = "Family",
                )
                MelreDorButton(
                    label = stringResource(R.string.aireview_search_action),
                    onClick = {
                        scope.launch(Dispatchers.IO) {
                            // Blank fields are sent as null; they are not trimmed. For example,
                            // docType "Passport", tag "  " and family "" call
                            // `search(docType="Passport", tag=null, family=null)`. A value like "
                            // Passport" is passed on with its leading space.
                            val outcome = repository.search(
                                docType = docType.value.ifBlank { null },
                                tag = tag.value.ifBlank { null },
                                family = family.value.ifBlank { null },
                            )
                            (outcome as? ApiResult.Failure)?.let { onError(it.message) }
                            // The outcome is stored even on failure, so the red search banner
                            // below shows next to the shared top banner.
                            results.value = outcome
                        }
                    },
                )
            }
        }

        // The result drives what appears below the card: nothing, an error banner, an
        // empty-results banner or a list of rows.
        when (val result = results.value) {
            null -> Unit
            is ApiResult.Failure -> MelreDorBanner(
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
                title = stringResource(R.string.aireview_search_error_title),
                body = result.message,
            )
            is ApiResult.Success -> {
                // An empty success gets its own banner, which tells "no matches" apart from a
                // failed search.
                if (result.value.isEmpty()) {
                    MelreDorBanner(
                        tone = MelreDorTone.Blue,
                        icon = MelreDorIcon.SEARCH,
                        title = stringResource(R.string.aireview_no_matches_title),
                        body = stringResource(R.string.aireview_no_matches_body),
                    )
                } else {
                    // Resolved once here and used for every hit whose `docType` is null or blank.
                    val fallback = stringResource(R.string.aireview_document)
                    // Each hit becomes a row titled by its type. Its subtitle comes from
                    // `facetLine`, turned to null when blank so the row shows no empty subtitle.
                    MelreDorRowsCard(
                        items = result.value.map { hit ->
                            MelreDorRowItem(
                                title = hit.docType?.takeIf { it.isNotBlank() } ?: fallback,
                                subtitle = facetLine(
                                    family = hit.family,
                                    expiry = hit.expiryDate,
                                    tags = hit.tags,
                                    targetRef = hit.targetRef,
                                ).ifBlank { null },
                                icon = MelreDorIcon.FILE,
                                tone = MelreDorTone.Blue,
                            )
                        },
                    )
                }
            }
        }
    }
}

/**
 * Joins the facets present on a suggestion / search hit into one line,
 * skipping blanks; falls back to the target ref when none are present.
 */
@Composable
private fun facetLine(
    family: String?,
    expiry: String?,
    tags: List<String>,
    targetRef: String?,
): String = listOfNotNull(
    family?.takeIf { it.isNotBlank() },
    expiry?.takeIf { it.isNotBlank() }?.let { stringResource(R.string.aireview_expires, it) },
    tags.takeIf { it.isNotEmpty() }?.joinToString(", "),
).joinToString(" · ").ifBlank { targetRef ?: "" }
