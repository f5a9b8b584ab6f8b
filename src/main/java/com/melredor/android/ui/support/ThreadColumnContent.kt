/*
 * Renders the body of a support conversation inside a column: an error banner, a status line,
 * message search, the message list, a typing hint and, for resolved conversations, a rating
 * prompt. All state comes in as hoisted MutableState or SnapshotStateList parameters. Writes made
 * elsewhere, such as search results, failure text or a new summary, therefore recompose this
 * content. Click and change handlers are built from the same state objects together with the scope
 * and repository, so the callbacks can write back into the state this content reads.
 */
package com.melredor.android.ui.support

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportMessageDto
import com.melredor.android.feature.support.SupportRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ColumnScope.ThreadColumnContent(
    messages: SnapshotStateList<SupportMessageDto>,
    status: MutableState<String?>,
    summary: MutableState<SupportConversationDto>,
    searchQuery: MutableState<String>,
    searchResults: MutableState<List<SupportMessageDto>?>,
    scope: CoroutineScope,
    repository: SupportRepository,
    conversationId: String,
    agentTyping: MutableState<Boolean>,
    ratingNotice: MutableState<String?>,
) {
            // Any non-null status shows the red banner, even blank text; the banner stays until
            // status is cleared.
            status.value?.let { supportError ->
                MelreDorBanner(
                    title = stringResource(R.string.support_conversation_error_title),
                    body = supportError,
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
            }
            // Blank or null status hides the note. Otherwise the note pairs the status with
            // assigned or queue wording, chosen only by whether assignedAgentId is non-null.
            summary.value.status?.takeIf(String::isNotBlank)?.let { conversationStatus ->
                MelreDorNote(
                    body = stringResource(
                        R.string.support_conversation_state,
                        conversationStatus,
                        if (summary.value.assignedAgentId != null) {
                            stringResource(R.string.support_conversation_agent_assigned)
                        } else {
                            stringResource(R.string.support_conversation_agent_queue)
                        },
                    ),
                    tone = MelreDorTone.Gray,
                )
            }
            MelreDorField(
                label = stringResource(R.string.support_conversation_search_label),
                value = searchQuery.value,
                onValueChange = remember { SearchQueryChangeHandler(searchQuery, searchResults) },
            )
            MelreDorButton(
                label = stringResource(R.string.support_conversation_search_action),
                // The search runs off the main thread.
                onClick = RunSearchAction(scope, searchQuery, searchResults, repository, conversationId, status),
                enabled = searchQuery.value.isNotBlank(),
            )
            // A null searchResults means no search is active and the full list shows. An empty
            // non-null list means a search found nothing, so it shows the results note with 0 and
            // also the no-messages note below.
            val visibleMessages = searchResults.value ?: messages.toList()
            searchResults.value?.let { results ->
                MelreDorNote(
                    body = stringResource(R.string.support_conversation_search_results, results.size),
                    tone = MelreDorTone.Blue,
                )
            }
            // This checks the visible list, so it covers both an empty conversation and a search
            // with no hits.
            if (visibleMessages.isEmpty()) {
                MelreDorNote(
                    body = stringResource(R.string.support_conversation_no_messages),
                    tone = MelreDorTone.Gray,
                )
            }
            visibleMessages.forEach { message ->
                SupportMessageBubble(message)
            }
            if (agentTyping.value) {
                MelreDorNote(
                    body = stringResource(R.string.support_conversation_agent_typing),
                    tone = MelreDorTone.Blue,
                )
            }
            // The status is uppercased before the lookup, so "resolved" and "Resolved" resolve the
            // same way against an uppercase set entry.
            if (summary.value.status?.uppercase() in RESOLVED_STATUSES) {
                // Once csatRating is present the chips disappear, so a conversation can be rated
                // only while its summary has no rating.
                summary.value.csatRating?.let { rating ->
                    MelreDorNote(
                        body = stringResource(R.string.support_conversation_csat_recorded, rating),
                        tone = MelreDorTone.Green,
                    )
                } ?: run {
                    // A failure notice replaces the prompt text and turns the note red; without
                    // one, the gray prompt shows.
                    val ratingMessage = ratingNotice.value
                    MelreDorNote(
                        body = ratingMessage ?: stringResource(R.string.support_conversation_csat_prompt),
                        tone = if (ratingNotice.value != null) MelreDorTone.Red else MelreDorTone.Gray,
                    )
                    MelreDorFilterChipRow(
                        options = (1..5).map(Int::toString),
                        selectedIndex = -1,
                        // Chip indices are zero-based over the labels 1 to 5, so index 2 submits
                        // rating 3; the rating is sent off the main thread.
                        onSelect = RatingHandler(ratingNotice, scope, repository, conversationId, summary),
                    )
                }
            }
            MelreDorNote(
                body = stringResource(R.string.support_conversation_transport, 5),
                tone = MelreDorTone.Gray,
            )
}
