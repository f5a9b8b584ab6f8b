/*
 * Draws the pending access-request section of the owner decisions screen: a red banner with a
 * retry action when content marks the requests as unavailable, a gray banner when there are none,
 * and otherwise one orange card per visible request. Each card's release callback launches an
 * approval on the given coroutine scope. Its deny callback decides nothing: it only fills the
 * shared reason and pending-refusal states, and the refusal itself is sent later by a
 * SubmitRefusalAction.
 */
package com.melredor.android.ui.ownerdecisions

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.nominees.OwnerDecisionsContent
import com.melredor.android.feature.nominees.OwnerDecisionsViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

internal class AccessRequestsColumnContent(
    private val content: OwnerDecisionsContent,
    private val viewModel: OwnerDecisionsViewModel,
    private val scope: CoroutineScope,
    private val reasonState: MutableState<String>,
    private val pendingState: MutableState<PendingRefusal?>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The unavailable check comes first, so the red banner wins even when the list is also
        // empty. Emptiness is tested on accessRequests, while the cards come from
        // visibleAccessRequests.
        when {
            content.accessRequestsUnavailable -> MelreDorBanner(
                title = stringResource(R.string.owner_decisions_access_unavailable_title),
                body = stringResource(R.string.owner_decisions_access_unavailable_body),
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.action_retry),
                onAction = OwnerDecisionsStaleRetryAction(viewModel, scope),
            )
            content.accessRequests.isEmpty() -> MelreDorBanner(
                title = stringResource(R.string.owner_decisions_no_requests_title),
                body = stringResource(R.string.owner_decisions_no_requests_body),
                tone = MelreDorTone.Gray,
                icon = MelreDorIcon.FILE,
            )
            else -> content.visibleAccessRequests.forEach { request ->
                AccessRequestCard(
                    request = request,
                    tone = MelreDorTone.Orange,
                    working = content.working,
                    onRelease = ApproveAccessRunAction(viewModel, request, scope),
                    onDeny = remember(request) { ShowRefusalAction(request, reasonState, pendingState) },
                )
            }
        }
    }
}
