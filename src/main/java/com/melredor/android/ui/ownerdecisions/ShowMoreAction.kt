/*
 * Asks the view model to show more entries, calling showMore directly on invoke.
 */
package com.melredor.android.ui.ownerdecisions

import com.melredor.android.feature.nominees.OwnerDecisionsViewModel

internal class ShowMoreAction(private val viewModel: OwnerDecisionsViewModel) : () -> Unit {
    override fun invoke() = viewModel.showMore()
}
