/*
 * Overwrites the pending-review state with the repository's result, whether it is a success or a
 * failure.
 */
package com.melredor.android.ui.aireview

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.aireview.AiReviewRepository
import com.melredor.android.feature.aireview.ReviewResponse

/** Loads the pending reviews into the given state. */
private suspend fun loadPendingReviews(
    repository: AiReviewRepository,
    pending: MutableState<ApiResult<List<ReviewResponse>>>,
) {
    // Runs on the caller's dispatcher, because no context switch happens here.
    pending.value = repository.pending()
}
