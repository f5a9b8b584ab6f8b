/*
 * Mirrors the accept action but rejects the review: the repository call runs off the main
 * dispatcher, a failure message goes into the shared error state, and only a successful result
 * reloads the pending list.
 */
package com.melredor.android.ui.aireview

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.aireview.AiReviewRepository
import com.melredor.android.feature.aireview.ReviewResponse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Reject one pending review off the main dispatcher, then refresh the list. */
internal class RejectReviewAction(
    private val scope: CoroutineScope,
    private val repository: AiReviewRepository,
    private val review: ReviewResponse,
    private val actionError: MutableState<String?>,
    private val pending: MutableState<ApiResult<List<ReviewResponse>>?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // Every invocation starts a new coroutine, so repeated taps send repeated reject calls
            // for the same id.
            val result = withContext(Dispatchers.IO) { repository.reject(review.id) }
            actionError.value = (result as? ApiResult.Failure)?.message
            // A failure skips the reload, so the displayed list stays as it was next to the error
            // banner.
            if (result is ApiResult.Success) reloadPending(repository, pending)
        }
    }
}
