/*
 * Runs the view model's concerns load on the IO dispatcher and suspends the caller until it
 * finishes.
 */
package com.melredor.android.ui.concerns

import com.melredor.android.feature.concerns.ConcernsViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs [loadConcerns] on [Dispatchers.IO]. */
internal suspend fun loadConcernsOnIo(viewModel: ConcernsViewModel) {
    withContext(Dispatchers.IO) {
        loadConcerns(viewModel)
    }
}
