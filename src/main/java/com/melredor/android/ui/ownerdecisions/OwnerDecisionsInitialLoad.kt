/*
 * Suspending wrapper that calls the view model's load when invoked, for callers already running
 * inside a coroutine.
 */
package com.melredor.android.ui.ownerdecisions

import com.melredor.android.feature.nominees.OwnerDecisionsViewModel

internal class OwnerDecisionsInitialLoad(
    private val viewModel: OwnerDecisionsViewModel,
) {
    suspend operator fun invoke() {
        viewModel.load()
    }
}
