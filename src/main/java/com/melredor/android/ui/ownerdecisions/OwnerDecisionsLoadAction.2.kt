/*
 * Reloads the owner decisions by calling the view model's load directly, without launching a
 * coroutine.
 */
package com.melredor.android.ui.ownerdecisions

import com.melredor.android.feature.nominees.OwnerDecisionsViewModel

internal class OwnerDecisionsLoadAction(private val viewModel: OwnerDecisionsViewModel) : () -> Unit {
    override fun invoke() = viewModel.load()
}
