/*
 * Launches ShowMoreAction through scope.run, so each click starts a new coroutine on the scope
 * that calls showMore.
 */
package com.melredor.android.ui.ownerdecisions

import com.melredor.android.feature.nominees.OwnerDecisionsViewModel
import kotlinx.coroutines.CoroutineScope

internal class ShowMoreRunAction(
    private val viewModel: OwnerDecisionsViewModel,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() = scope.run(ShowMoreAction(viewModel))
}
