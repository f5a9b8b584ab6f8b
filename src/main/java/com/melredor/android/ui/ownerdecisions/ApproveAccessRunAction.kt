/*
 * Wraps ApproveAccessAction so a click does not call the view model directly: invoke hands it to
 * scope.run, which launches it in a coroutine on the given scope.
 */
package com.melredor.android.ui.ownerdecisions

import com.melredor.android.feature.nominees.OwnerDecisionsViewModel
import com.melredor.android.feature.portal.DocumentAccessRequestDTO
import kotlinx.coroutines.CoroutineScope

internal class ApproveAccessRunAction(
    private val viewModel: OwnerDecisionsViewModel,
    private val request: DocumentAccessRequestDTO,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() = scope.run(ApproveAccessAction(viewModel, request))
}
