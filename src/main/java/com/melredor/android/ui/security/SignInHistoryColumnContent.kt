/*
 * Renders the body of the sign-in history screen inside a Compose column. When no events pass the
 * filter it shows a banner offering to clear the filter; otherwise it shows a card with one row
 * per event, marked as failed or successful. Below that come a load-more button (only while the
 * content state allows more pages), a devices link row and a note. The filter and loading flags
 * are MutableState objects owned by the caller, so writes here recompose the caller as well.
 */
package com.melredor.android.ui.security

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.audit.AuditLogResponse
import com.melredor.android.feature.audit.SignInHistoryState
import com.melredor.android.feature.audit.SignInHistoryViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
internal fun ColumnScope.SignInHistoryContent(
    visible: List<AuditLogResponse>,
    content: SignInHistoryState.Content?,
    onOpenDevices: () -> Unit,
    filterState: MutableState<Int>,
    failedLabel: String,
    successLabel: String,
    blockedChip: String,
    okChip: String,
    noDetail: String,
    loadingMoreState: MutableState<Boolean>,
    scope: CoroutineScope,
    viewModel: SignInHistoryViewModel,
) {
    // Delegating to the caller's state objects means assignments below update the shared state,
    // not a local copy.
    var filter by filterState
    var loadingMore by loadingMoreState
    // Only the banner replaces the list here; the load-more button, devices row and note below
    // still render when the list is empty.
    if (visible.isEmpty()) {
        // The remembered handler keeps the same instance across recompositions. Its action resets
        // the shared filter to show all events.
        MelreDorBanner(
            title = stringResource(R.string.sign_in_history_filter_none_title),
            body = stringResource(R.string.sign_in_history_filter_none_body),
            tone = MelreDorTone.Blue,
            icon = MelreDorIcon.FILTER,
            actionLabel = stringResource(R.string.sign_in_history_filter_all),
            onAction = remember { FilterResetHandler(filterState) },
        )
    } else {
        MelreDorRowsCard(
            items =
                visible.map { log ->
                    val failed = SignInHistoryViewModel.isFailure(log)
                    // A single failure check picks the title, icon, tone and chip together: a
                    // failed event gets a red close icon and the blocked chip, any other event
                    // gets a green check and the ok chip. A detail that is blank or
                    // whitespace-only falls back to noDetail.
                    MelreDorRowItem(
                        title = if (failed) failedLabel else successLabel,
                        subtitle = detailOf(log).ifBlank { noDetail },
                        icon = if (failed) MelreDorIcon.CLOSE else MelreDorIcon.CHECK,
                        tone = if (failed) MelreDorTone.Red else MelreDorTone.Green,
                        chip =
                            if (failed) {
                                blockedChip
                            } else {
                                okChip
                            },
                        chipTone = if (failed) MelreDorTone.Red else MelreDorTone.Green,
                        showChevron = false,
                    )
                },
        )
    }
    // Comparing with true hides the button both when content is null and when canLoadMore is
    // false.
    if (content?.canLoadMore == true) {
        // The button is disabled while loadingMore is true, so repeated taps cannot start
        // overlapping loadMore calls.
        MelreDorButton(
            label = stringResource(R.string.sign_in_history_load_more),
            onClick = {
                loadingMore = true
                scope.launch {
                    // Fetch the next page off the main thread
                    withContext(Dispatchers.IO) { viewModel.loadMore() }
                    // This line runs back on the scope's own dispatcher after the IO block
                    // returns, so the button re-enables only once loadMore has finished.
                    loadingMore = false
                }
            },
            variant = MelreDorButtonVariant.Secondary,
            enabled = !loadingMore,
            loading = loadingMore,
        )
    }
    // The devices row renders in every state, and tapping it hands control to onOpenDevices.
    MelreDorRowsCard(
        items =
            listOf(
                MelreDorRowItem(
                    title = stringResource(R.string.section_devices),
                    subtitle = stringResource(R.string.sign_in_history_devices_sub),
                    icon = MelreDorIcon.PHONE,
                    tone = MelreDorTone.Blue,
                    onClick = onOpenDevices,
                ),
            ),
    )
    // The note is always the last element in the column, whatever the list or paging state.
    MelreDorNote(
        title = stringResource(R.string.sign_in_history_note_title),
        body = stringResource(R.string.sign_in_history_note_body),
        tone = MelreDorTone.Blue,
    )
}
