/*
 * Works as a click handler that accepts a single review: each invocation launches its own
 * coroutine in the given scope, sends the review's id to the repository, writes any failure
 * message into the shared error state and, on success, reloads the shared pending list.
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

/** Accept one pending review off the main dispatcher, then refresh the list. */
internal class AcceptReviewAction(
    private val scope: CoroutineScope,
    private val repository: AiReviewRepository,
    private val review: ReviewResponse,
    private val actionError: MutableState<String?>,
    private val pending: MutableState<ApiResult<List<ReviewResponse>>?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // The repository call runs on the IO dispatcher; the state writes below run back on
            // the scope's own dispatcher.
            val result = withContext(Dispatchers.IO) { repository.accept(review.id) }
            // Any non-failure result writes null here, which clears an earlier error, so the
            // banner hides after a later success.
            actionError.value = (result as? ApiResult.Failure)?.message
            if (result is ApiResult.Success) reloadPending(repository, pending)
        }
    }
}
