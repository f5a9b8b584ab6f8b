/*
 * Draws the support ticket page from one nullable ApiResult. Null shows a three-row skeleton,
 * Failure shows a red error banner with a retry action, and Success shows an empty-state note or
 * one TicketCard per ticket. Any other ApiResult variant matches no branch and draws nothing.
 * Retry launches refreshSupport in the caller's coroutine scope and hands it all six support state
 * holders, not only tickets.
 */
package com.melredor.android.ui.support

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportRepository
import com.melredor.android.feature.support.SystemStatus
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSkeletonList
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TicketsContent(
    private val tickets: MutableState<ApiResult<com.melredor.android.feature.support.TicketPage>?>,
    private val scope: CoroutineScope,
    private val supportRepository: SupportRepository,
    private val conversations: MutableState<List<SupportConversationDto>>,
    private val conversationsError: MutableState<String?>,
    private val status: MutableState<ApiResult<SystemStatus>?>,
    private val contactConfig: MutableState<ApiResult<com.melredor.android.feature.support.SupportContactConfig>?>,
    private val faqs: MutableState<ApiResult<List<com.melredor.android.feature.support.FaqEntry>>?>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Copying the state's value into a local lets the is-checks below smart cast it, which a
        // read through the MutableState property would not allow.
        val it = tickets.value
        // Null means no load result has arrived yet, so placeholders stand in for the list.
        if (it == null) {
            MelreDorSkeletonList(count = 3)
        } else if (it is ApiResult.Failure) {
            MelreDorBanner(
                title = stringResource(R.string.support_error_title),
                body = it.message,
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.action_retry),
                onAction = { scope.launch { refreshSupport(supportRepository, conversations, conversationsError, status, contactConfig, faqs, tickets) } },
            )
        } else if (it is ApiResult.Success) {
            // A successful page with no content items shows the empty note instead of a blank
            // area.
            if (it.value.content.isEmpty()) {
                MelreDorNote(stringResource(R.string.support_tickets_empty))
            } else {
                // Each item in the page's content gets a TicketCard in order, and each card
                // receives the repository for its own use.
                for (ticket in it.value.content) {
                    TicketCard(ticket, supportRepository)
                }
            }
        }
    }
}
