/*
 * Refreshes the pending review list by querying the repository again and replacing the state with
 * whatever result comes back.
 */
package com.melredor.android.ui.aireview

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.aireview.AiReviewRepository
import com.melredor.android.feature.aireview.ReviewResponse

internal suspend fun reloadPending(
    repository: AiReviewRepository,
    pending: MutableState<ApiResult<List<ReviewResponse>>?>,
) {
    // A failure result is stored too, and the call runs on the caller's dispatcher.
    pending.value = repository.pending()
}
