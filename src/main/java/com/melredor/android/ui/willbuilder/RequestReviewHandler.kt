/*
 * Adapts a professional-review request into a call of act, so this object can stand wherever a
 * (WillReviewCreateRequest) -> Unit is expected; the scope, state holders and view model fixed at
 * construction go to act unchanged on each call.
 */
package com.melredor.android.ui.willbuilder

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.willbuilder.WillBuilderRepository
import com.melredor.android.feature.willbuilder.WillDraftContent
import com.melredor.android.feature.willbuilder.WillReviewCreateRequest
import com.melredor.android.feature.willbuilder.WillWorkspaceViewModel
import kotlinx.coroutines.CoroutineScope

// Sends a professional-review request through act, which reloads the workspace on success.
internal class RequestReviewHandler(
    private val repository: WillBuilderRepository,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val notice: MutableState<String?>,
    private val edited: MutableState<WillDraftContent?>,
    private val viewModel: WillWorkspaceViewModel
) : (WillReviewCreateRequest) -> Unit {
    override fun invoke(request: WillReviewCreateRequest) = act(scope, busy, notice, edited, viewModel, "Review requested.") {
        // The request is captured here and sent only when act runs this block.
        repository.requestReview(request)
    }
}
