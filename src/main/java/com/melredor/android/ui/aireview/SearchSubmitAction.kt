/*
 * Turns the three filter states into a no-argument submit callback that queries the repository and
 * publishes the outcome.
 */
package com.melredor.android.ui.aireview

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.aireview.AiReviewRepository
import com.melredor.android.feature.aireview.DocumentMetadataResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Runs the document search off the main thread, stores the result and reports failures through onError.
internal class SearchSubmitAction(
    private val scope: CoroutineScope,
    private val onError: (String) -> Unit,
    private val repository: AiReviewRepository,
    private val docType: MutableState<String?>,
    private val tag: MutableState<String?>,
    private val family: MutableState<String?>,
    private val results: MutableState<ApiResult<List<DocumentMetadataResponse>>?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // The filters are read when the coroutine runs rather than when the action is built,
            // so the latest values are searched, and nulls are passed as they are.
            val r = withContext(Dispatchers.IO) { repository.search(docType.value, tag.value, family.value) }
            // After withContext, this runs back on the scope's dispatcher, and a failure is stored
            // here as well as a success.
            results.value = r
            // Only failures call onError, with their message.
            if (r is ApiResult.Failure) onError(r.message)
        }
    }
}
