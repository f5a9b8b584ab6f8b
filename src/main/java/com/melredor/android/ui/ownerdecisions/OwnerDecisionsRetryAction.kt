/*
 * Retry callback with the same effect as OwnerDecisionsLoadAction: each call triggers the view
 * model's load.
 */
package com.melredor.android.ui.ownerdecisions

import com.melredor.android.feature.nominees.OwnerDecisionsViewModel

internal class OwnerDecisionsRetryAction(
    private val viewModel: OwnerDecisionsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
