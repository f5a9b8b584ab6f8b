/*
 * Lays out the pending review queue inside a column, choosing between an empty-state banner and a
 * list of review cards. Each card is given its own accept and reject action objects. Both actions
 * are built from the same scope, repository, error state and pending state that this function
 * receives.
 */
package com.melredor.android.ui.aireview

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.aireview.AiReviewRepository
import com.melredor.android.feature.aireview.ReviewResponse
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

/**
 * Pending review queue: an empty-state banner when there is nothing to review,
 * otherwise one [ReviewCard] per review with its approve and reject actions.
 */
@Composable
internal fun ColumnScope.ReviewListColumn(
    reviews: List<ReviewResponse>,
    scope: CoroutineScope,
    repository: AiReviewRepository,
    actionError: MutableState<String?>,
    pending: MutableState<ApiResult<List<ReviewResponse>>?>,
) {
    // Only an empty list shows the banner, and the list itself can never be null.
    if (reviews.isEmpty()) {
        MelreDorBanner(
            title = stringResource(R.string.aireview_empty_title),
            body = stringResource(R.string.aireview_empty_body),
            tone = MelreDorTone.Green,
            icon = MelreDorIcon.CHECK,
        )
    } else {
        // Cards appear in list order. Each pass through this function creates a new accept and
        // reject pair, each bound to its own review.
        reviews.forEach { review ->
            ReviewCard(
                review,
                AcceptReviewAction(scope, repository, review, actionError, pending),
                RejectReviewAction(scope, repository, review, actionError, pending),
            )
        }
    }
}
