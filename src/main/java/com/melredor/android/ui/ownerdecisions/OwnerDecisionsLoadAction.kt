/*
 * Plain () -> Unit callback that calls the view model's load directly, with no scope involved.
 */
package com.melredor.android.ui.ownerdecisions

import com.melredor.android.feature.nominees.OwnerDecisionsViewModel

internal class OwnerDecisionsLoadAction(
    private val viewModel: OwnerDecisionsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
