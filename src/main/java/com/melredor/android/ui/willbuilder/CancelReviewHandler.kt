/*
 * Bundles the repository, coroutine scope, shared UI state holders and view model into one
 * (String) -> Unit callback that cancels the review for the id it receives.
 */
package com.melredor.android.ui.willbuilder

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.willbuilder.WillBuilderRepository
import com.melredor.android.feature.willbuilder.WillDraftContent
import com.melredor.android.feature.willbuilder.WillWorkspaceViewModel
import kotlinx.coroutines.CoroutineScope

internal class CancelReviewHandler(
    private val repository: WillBuilderRepository,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val notice: MutableState<String?>,
    private val edited: MutableState<WillDraftContent?>,
    private val viewModel: WillWorkspaceViewModel
) : (String) -> Unit {
    /**
     * The repository call is not made here directly: cancelReview(id) is passed as act's block,
     * along with the shared state and the notice text.
     */
    override fun invoke(id: String) = act(scope, busy, notice, edited, viewModel, "Review cancelled.") {
        repository.cancelReview(id)
    }
}
